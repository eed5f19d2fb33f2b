package e;

/** Stand-in for the media player library's task that hands a playback info update to the player. */
public final class n0_2 implements Runnable {
    public final q0.e0_2 player;
    public final int kind;
    public final q0.h0_2 update;

    public n0_2(q0.e0_2 player, int kind, q0.h0_2 update) {
        this.player = player;
        this.kind = kind;
        this.update = update;
    }

    @Override
    public void run() {
        player.H(update.info, 0, 0, false, update.reason, update.info.r, player.i());
    }
}
