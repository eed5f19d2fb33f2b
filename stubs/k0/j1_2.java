package k0;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the media player library's timeline: one window and one period per media item,
 * the item itself serving as the period uid. Positions are in microseconds; the default position
 * of every window is 0.
 */
public class j1_2 {
    public static final long TIME_UNSET = -9223372036854775807L;

    public final List<Object> items;

    public j1_2(List items) {
        this.items = new ArrayList<>(items);
    }

    /** A window of the timeline: its media item j and its default position t (µs). */
    public static final class Window {
        public m0_2 j;
        public long t;
    }

    public final boolean r() {
        return items.isEmpty();
    }

    public final int q() {
        return items.size();
    }

    /**
     * Unlike the library, this stub ignores the projection argument and fills only j and t, always
     * with position 0.
     */
    public final Window o(int index, Window window, long defaultPositionProjectionUs) {
        window.j = (m0_2) items.get(index);
        window.t = 0;
        return window;
    }

    /** The period uid and position (µs) of a window position; an unset position is the default one. */
    public final Pair<Object, Long> k(Window window, h1_2 period, int index, long positionUs) {
        o(index, window, 0);
        i(items.get(index), period);
        return Pair.create(period.uid, positionUs == TIME_UNSET ? window.t : positionUs);
    }

    public final int b(Object uid) {
        return items.indexOf(uid);
    }

    public final h1_2 i(Object uid, h1_2 period) {
        period.uid = uid;
        period.j = b(uid);
        return period;
    }
}
