/*
 * Extends View here; the library's SubtitleView extends FrameLayout.
 */
package androidx.media3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/** Stand-in for the media player library's subtitle view: it keeps the cues and sizes it is given and draws nothing. */
public final class SubtitleView extends View {
    public List cues;
    public float fractionalTextSize;
    public boolean applyEmbeddedFontSizes = true;

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCues(List cues) {
        this.cues = cues;
    }

    public void setFractionalTextSize(float size) {
        this.fractionalTextSize = size;
    }

    public void setApplyEmbeddedFontSizes(boolean apply) {
        this.applyEmbeddedFontSizes = apply;
    }
}
