package q0;

import android.content.Context;

/** Stand-in for the media player library's player builder: media source factory d, load control f, built r. */
public final class r_2 {
    public final Context context;
    public final m_2 renderersFactory;
    public o_2 d;
    public o_2 f;
    public boolean r;

    public r_2(Context context, m_2 renderersFactory) {
        this.context = context;
        this.renderersFactory = renderersFactory;
    }
}
