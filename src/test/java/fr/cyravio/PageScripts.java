package fr.cyravio;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** WebView shadow that keeps every script given to evaluateJavascript, for tests that read several events. */
@Implements(WebView.class)
public class PageScripts extends ShadowWebView {
    public static final List<String> scripts = new ArrayList<>();

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        scripts.add(script);
        super.evaluateJavascript(script, callback);
    }

    /** The event as the page receives it: name, then data. */
    public static String last() {
        return scripts.isEmpty() ? "" : scripts.get(scripts.size() - 1);
    }
}
