package p0;

import android.content.Context;

/** Stand-in for the media player library's default data source factory. */
public final class m_2 {
    public final Context context;
    public final o_2 upstream;

    public m_2(Context context, o_2 upstream) {
        this.context = context;
        this.upstream = upstream;
    }
}
