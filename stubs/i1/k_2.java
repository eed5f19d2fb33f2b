package i1;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the media player library's spherical video view: a SurfaceView with its listeners h. */
public class k_2 extends SurfaceView {
    public final List<SurfaceHolder.Callback> h = new CopyOnWriteArrayList<>();

    public k_2(Context context) {
        super(context);
    }

    /**
     * Gives the holder's surface, not a separate texture surface.
     */
    public Surface getVideoSurface() {
        return getHolder().getSurface();
    }
}
