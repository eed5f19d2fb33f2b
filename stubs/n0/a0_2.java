package n0;

import android.os.Handler;

/** Stand-in for the media player library's handler wrapper. */
public final class a0_2 {
    public final Handler a;

    public a0_2(Handler a) {
        this.a = a;
    }

    public z_2 a(int what, Object payload) {
        z_2 message = b();
        message.a = a.obtainMessage(what, payload);
        return message;
    }

    /**
     * Always a new message, unlike the library's pooled ones.
     */
    public static z_2 b() {
        return new z_2();
    }

    public void c(Runnable runnable) {
        a.post(runnable);
    }
}
