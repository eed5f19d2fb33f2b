package k0;

import android.net.Uri;

import com.google.common.collect.ImmutableList;

/** Stand-in for the media player library's media item builder: uri b, mime type c, subtitles h. */
public final class z_2 {
    public Uri b;
    public String c;
    public ImmutableList h = ImmutableList.of();

    public m0_2 a() {
        return new m0_2(b, c, h);
    }
}
