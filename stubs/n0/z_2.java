package n0;

import android.os.Message;

/** Stand-in for the media player library's handler message. */
public final class z_2 {
    public Message a;

    public void b() {
        a.sendToTarget();
        a = null;
    }
}
