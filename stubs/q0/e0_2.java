package q0;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.SurfaceHolder;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import k0.h1_2;
import k0.j1_2;
import k0.m0_2;
import k0.z0_2;

/**
 * Stand-in for the media player library's player. It decodes nothing: it holds the playlist, the
 * current item and position, play-when-ready, the playback state, the track-selection parameters
 * and the listeners, and tells the listeners when the state, is-playing or surface size changes.
 */
public final class e0_2 {
    /** The player's listeners. */
    public static final class Listeners {
        public final List<z0_2> listeners = new CopyOnWriteArrayList<>();

        public void a(z0_2 listener) {
            listeners.add(listener);
        }
    }

    /** Audio focus: nothing is asked of the system. */
    public static final class AudioFocus {
        /**
         * Always reports focus as granted (1) without asking the system; the library's player
         * requests audio focus when it is set to handle it.
         */
        public int e(int state, boolean playWhenReady) {
            return 1;
        }
    }

    public final r_2 builder;
    public final j_2 loadControl;
    public final Listeners l = new Listeners();
    public final j1_2.Window a = new j1_2.Window();
    public final h1_2 n = new h1_2();
    public final ArrayList o = new ArrayList();
    public int C;
    public final b1.d1_2 H = new b1.d1_2();
    public final n0.a0_2 i = new n0.a0_2(new Handler(Looper.getMainLooper()));
    public final k0_2 k = new k0_2(i);
    public final r0.x_2 r = new r0.x_2();
    public final e0_2 j = this;
    public final e0_2 h = this;
    public final AudioFocus y = new AudioFocus();
    public final a0_2 v = new a0_2(this);
    public final Object w = new Object();
    public i1.k_2 O;
    public boolean P;
    public SurfaceHolder N;
    public b1_2 Z = new b1_2(new j1_2(ImmutableList.of()), new b1_2.PeriodId(null), 1,
            new b1_2.Selection(), 0, 0);
    public boolean playWhenReady;
    public e1.i_2 parameters = new e1.i_2(new e1.h_2(null));
    public Object videoOutput;
    public int width;
    public int height;
    public boolean released;

    public e0_2(r_2 builder) {
        this.builder = builder;
        this.loadControl = (j_2) builder.f.b;
    }

    /** Thread check: every call here comes from the main thread. */
    public void K() {
    }

    public boolean o() {
        return playWhenReady;
    }

    public void C(boolean play) {
        boolean wasPlaying = isPlaying();
        // Only is-playing changes are reported here; the library also reports the play-when-ready
        // change itself.
        playWhenReady = play;
        notifyPlaying(wasPlaying);
    }

    /** Prepare: an idle player holding items starts buffering. */
    public void w() {
        // An empty playlist stays idle here, while the library's player goes to the ended state.
        if (Z.e == 1 && !o.isEmpty()) {
            H(Z.f(2), 0, 0, false, 0, l(Z), i());
        }
    }

    public void x() {
        // Only the flag is set; the library's release also frees its renderers, audio focus and
        // playback thread.
        released = true;
    }

    /** Sets one item, starting at startMs. */
    public void a(m0_2 item, long startMs) {
        B(d(ImmutableList.of(item)), 0, startMs, true);
    }

    public ArrayList d(List items) {
        return new ArrayList(items);
    }

    /** Sets the playlist; index -1 is the first item and an unset start the default position. */
    public void B(ArrayList items, int index, long startMs, boolean reset) {
        o.clear();
        o.addAll(items);
        f1_2 timeline = new f1_2(o, H);
        H(t(Z, timeline, u(timeline, index, startMs)), 0, 0, true, 0, 0, i());
    }

    public j1_2 m() {
        return Z.a;
    }

    public int i() {
        return n(Z);
    }

    public long k() {
        return f(Z);
    }

    public e1.i_2 q() {
        return parameters;
    }

    public void D(e1.i_2 parameters) {
        this.parameters = parameters;
    }

    /** Never playing an ad. */
    public boolean s() {
        return false;
    }

    public int n(b1_2 info) {
        return info.a.r() ? 0 : Math.max(0, info.a.b(info.b.a));
    }

    public long f(b1_2 info) {
        return n0.c0_2.W(info.r);
    }

    public long l(b1_2 info) {
        return info.r;
    }

    /** Drops that many playlist entries from the front. */
    public void y(int count) {
        o.subList(0, count).clear();
    }

    /** The period uid and position (µs) of a window position; on an empty timeline no uid. */
    public Pair<Object, Long> u(j1_2 timeline, int index, long positionMs) {
        if (timeline.r()) {
            return Pair.create(null, n0.c0_2.K(positionMs));
        }
        return timeline.k(a, n, Math.max(0, index), n0.c0_2.K(positionMs));
    }

    /** The info moved to that timeline and period position. */
    public b1_2 t(b1_2 info, j1_2 timeline, Pair pair) {
        b1_2 moved = info.f(info.e);
        moved.a = timeline;
        moved.b = new b1_2.PeriodId(pair.first);
        moved.r = (Long) pair.second;
        return moved;
    }

    /** Makes the info current and tells the listeners what changed. */
    public void H(b1_2 info, int a, int b, boolean c, int d, long positionUs, int oldIndex) {
        boolean wasPlaying = isPlaying();
        int oldState = Z.e;
        Z = info;
        // Only state and is-playing changes reach the listeners here; the library also reports
        // timeline, position and track changes.
        if (info.e != oldState) {
            for (z0_2 listener : l.listeners) {
                listener.b(info.e);
            }
        }
        notifyPlaying(wasPlaying);
    }

    /** Stop: the player goes idle and keeps its items. */
    public void F(n_2 error) {
        H(Z.f(1), 0, 0, false, 0, l(Z), i());
    }

    public d1_2 e(Object target) {
        return new d1_2(target);
    }

    public void E(Object output) {
        videoOutput = output;
    }

    public void v(int width, int height) {
        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            for (z0_2 listener : l.listeners) {
                listener.r(width, height);
            }
        }
    }

    /** Removes the surface callbacks. */
    public void z() {
        if (N != null) {
            N.removeCallback(v);
            N = null;
        }
        if (O != null) {
            O.h.remove(v);
            O = null;
        }
    }

    private boolean isPlaying() {
        return Z.e == 3 && playWhenReady && Z.m == 0;
    }

    private void notifyPlaying(boolean wasPlaying) {
        boolean playing = isPlaying();
        if (playing != wasPlaying) {
            for (z0_2 listener : l.listeners) {
                listener.L(playing);
            }
        }
    }
}
