package k0;

import java.util.List;

/** Stand-in for the media player library's track selection override: the chosen tracks of one group. */
public final class m1_2 {
    public final k1_2 group;
    public final List<Integer> trackIndices;

    public m1_2(k1_2 group, List<Integer> trackIndices) {
        this.group = group;
        this.trackIndices = trackIndices;
    }
}
