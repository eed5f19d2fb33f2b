package q0;

import android.view.SurfaceHolder;

/** Stand-in for the media player library's surface listener: hands the surface and its size to the player. */
public final class a0_2 implements SurfaceHolder.Callback {
    public final e0_2 player;

    public a0_2(e0_2 player) {
        this.player = player;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.E(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        player.v(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        player.E(null);
        player.v(0, 0);
    }
}
