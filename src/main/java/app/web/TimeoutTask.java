/*
 * Runnable that, when its delay runs out, reports a load timeout to the page as error code 2 with
 * a French message.
 */
package app.web;

/**
 * Load timeout of a PlayerSession: each load posts it 15 s ahead, the first frame or an error
 * removes it. Run before playback starts, it sends the page a network error.
 */
public final class TimeoutTask implements Runnable {
    public final PlayerSession session;

    public TimeoutTask(PlayerSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        // Once playing is set, a late run sends nothing.
        if (!session.playing) {
            session.eventChannel.send("error",
                    "{\"code\":2,\"message\":\"Le flux n'a pas demarre a temps\"}");
        }
    }
}
