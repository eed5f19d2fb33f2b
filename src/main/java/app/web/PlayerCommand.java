/*
 * Runnable that, when run, forwards one command for the stored bridge to PlayerBridge: 0 calls
 * playNow, 1 calls pauseNow, and any other value, negative ones included, calls stopNow.
 */
package app.web;

import fr.cyravio.PlayerBridge;

public final class PlayerCommand implements Runnable {
    public final int command;
    public final PlayerBridge bridge;

    public PlayerCommand(PlayerBridge bridge, int command) {
        this.command = command;
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        switch (this.command) {
            case 0:
                PlayerBridge.playNow(this.bridge);
                return;
            case 1:
                PlayerBridge.pauseNow(this.bridge);
                return;
            default:
                PlayerBridge.stopNow(this.bridge);
                return;
        }
    }
}
