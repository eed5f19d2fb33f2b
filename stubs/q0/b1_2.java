package q0;

import com.google.common.collect.ImmutableList;

import k0.j1_2;
import k0.s1_2;

/**
 * Stand-in for the media player library's playback info: timeline a, period id b, state e (1 idle,
 * 2 buffering, 3 ready, 4 ended), track selection i, suppression reason m, position r (µs).
 */
public final class b1_2 {
    /** Period uid of an empty timeline. */
    public static final Object PLACEHOLDER = new Object();

    /** Period id: the period uid a. */
    public static final class PeriodId {
        public final Object a;

        public PeriodId(Object a) {
            this.a = a == null ? PLACEHOLDER : a;
        }
    }

    /** Track-selection result: the tracks d of the current item. */
    public static final class Selection {
        public s1_2 d = new s1_2(ImmutableList.of());
    }

    public j1_2 a;
    public PeriodId b;
    public int e;
    public Selection i;
    public int m;
    public long r;

    public b1_2(j1_2 a, PeriodId b, int e, Selection i, int m, long r) {
        this.a = a;
        this.b = b;
        this.e = e;
        this.i = i;
        this.m = m;
        this.r = r;
    }

    /** A copy with that playback state. */
    public b1_2 f(int state) {
        return new b1_2(a, b, state, i, m, r);
    }
}
