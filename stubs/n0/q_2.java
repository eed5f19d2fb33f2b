package n0;

import android.util.Log;

/** Stand-in for the media player library's log. */
public final class q_2 {
    public static void g(String tag, String message) {
        Log.w(tag, message);
    }
}
