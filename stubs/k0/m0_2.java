package k0;

import android.net.Uri;

import com.google.common.collect.ImmutableList;

/** Stand-in for the media player library's media item. */
public final class m0_2 {
    public final Uri uri;
    public final String mimeType;
    public final ImmutableList subtitles;

    public m0_2(Uri uri, String mimeType, ImmutableList subtitles) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.subtitles = subtitles;
    }

    /** A builder holding this item's values. */
    public z_2 a() {
        z_2 builder = new z_2();
        builder.b = uri;
        builder.c = mimeType;
        builder.h = subtitles;
        return builder;
    }
}
