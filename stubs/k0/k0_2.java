package k0;

import android.net.Uri;

/** Stand-in for the media player library's subtitle configuration builder: mime type d, language e, label f, selection flags a. */
public final class k0_2 {
    public final Uri uri;
    public String d;
    public String e;
    public String f;
    public int a;

    public k0_2(Uri uri) {
        this.uri = uri;
    }
}
