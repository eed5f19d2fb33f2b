/*
 * Every method is abstract here; the library's listener gives them empty defaults.
 */
package k0;

import java.util.List;

/** Stand-in for the media player library's player listener interface. */
public interface z0_2 {
    /** First frame shown. */
    void y();

    /** Is-playing changed. */
    void L(boolean isPlaying);

    /** Playback state changed: 1 idle, 2 buffering, 3 ready, 4 ended. */
    void b(int state);

    void J(s1_2 tracks);

    void k(q0.n_2 error);

    void s(m0.c_2 cues);

    void B(p_2 value);

    void C(boolean value);

    void D(List cues);

    void F(y0_2 value);

    void G(int value, boolean flag);

    void H(int value, boolean flag);

    void I(v1_2 value);

    void a(int value);

    void c(int value);

    void e(q0.n_2 error);

    void h();

    void j(q1_2 value);

    void l();

    void n(r0_2 value);

    void o(p0_2 value);

    void p(int reason, a1_2 oldPosition, a1_2 newPosition);

    void q(m0_2 item, int reason);

    /** Surface size changed. */
    void r(int width, int height);

    void u();

    void w(w0_2 value);

    void x(boolean value);
}
