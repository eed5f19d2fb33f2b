package androidx.activity;

import app.web.PlayerSession;

/**
 * Load timeout of a PlayerSession: each load posts it 15 s ahead, the first frame or an error
 * removes it. Run before playback starts, it sends the page a network error.
 */
public final class b_2 implements Runnable {
    public final int kind;
    public final PlayerSession session;

    public b_2(int kind, Object session) {
        this.kind = kind;
        this.session = (PlayerSession) session;
    }

    @Override
    public void run() {
        if (!session.playing) {
            session.eventChannel.send("error",
                    "{\"code\":2,\"message\":\"Le flux n'a pas demarre a temps\"}");
        }
    }
}
