/*
 * Self-reposting tick: each run either ends the loop or sends one time event carrying player.k(),
 * then reposts itself on the session's handler 1000 ms later.
 */
package app.web;

import q0.e0_2;

/**
 * End task of a PlayerSession: while scheduled holds, sends the page the position each second; an
 * idle or ended player stops it and clears scheduled.
 */
public final class EndedTask implements Runnable {
    public final PlayerSession session;

    public EndedTask(PlayerSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        // Another caller can end the loop by clearing scheduled, even while a post is still
        // queued.
        if (!session.scheduled) {
            return;
        }
        e0_2 player = session.player;
        // 1 is STATE_IDLE, 4 STATE_ENDED.
        if (player.Z.e == 1 || player.Z.e == 4) {
            session.scheduled = false;
            return;
        }
        session.eventChannel.send("time", "{\"position\":" + player.k() + "}");
        session.handler.postDelayed(this, 1000L);
    }
}
