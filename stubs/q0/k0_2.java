package q0;

import k0.h1_2;
import k0.j1_2;

/** Stand-in for the media player library's internal player: its message handler o. */
public final class k0_2 {
    public final n0.a0_2 o;

    public k0_2(n0.a0_2 o) {
        this.o = o;
    }

    /** The uid of the first period after uid in the old timeline that the new timeline still holds, or null. */
    public static Object H(j1_2.Window window, h1_2 period, int repeatMode, boolean shuffle, Object uid,
            j1_2 oldTimeline, j1_2 newTimeline) {
        for (int index = oldTimeline.b(uid) + 1; index > 0 && index < oldTimeline.q(); index++) {
            Object next = oldTimeline.items.get(index);
            if (newTimeline.b(next) != -1) {
                return next;
            }
        }
        return null;
    }
}
