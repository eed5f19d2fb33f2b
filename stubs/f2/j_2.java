package f2;

import java.util.List;

/** Stand-in for AndroidX webkit's asset loader: its mounts. */
public final class j_2 {
    public final List mounts;

    public j_2(List mounts) {
        this.mounts = mounts;
    }
}
