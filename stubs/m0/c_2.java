package m0;

import java.util.List;

/** Stand-in for the media player library's cue group: the cues h shown at a time. */
public final class c_2 {
    public final long time;
    public final List h;

    public c_2(long time, List h) {
        this.time = time;
        this.h = h;
    }
}
