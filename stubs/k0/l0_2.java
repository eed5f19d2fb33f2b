package k0;

import android.net.Uri;

/** Stand-in for the media player library's subtitle configuration of a media item. */
public final class l0_2 {
    public final Uri uri;
    public final String mimeType;
    public final String language;
    public final String label;
    public final int selectionFlags;

    public l0_2(k0_2 builder) {
        this.uri = builder.uri;
        this.mimeType = builder.d;
        this.language = builder.e;
        this.label = builder.f;
        this.selectionFlags = builder.a;
    }
}
