package q0;

import android.content.Context;

/** Stand-in for the media player library's renderers factory: extension mode c, decoder fallback d. */
public final class m_2 {
    public final Context context;
    public int c;
    public boolean d;

    public m_2(Context context) {
        this.context = context;
    }
}
