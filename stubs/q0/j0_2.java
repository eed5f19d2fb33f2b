package q0;

import k0.j1_2;

/** Stand-in for the media player library's seek position: a timeline, a window index and a position. */
public final class j0_2 {
    public final j1_2 timeline;
    public final int index;
    public final long position;

    public j0_2(j1_2 timeline, int index, long position) {
        this.timeline = timeline;
        this.index = index;
        this.position = position;
    }
}
