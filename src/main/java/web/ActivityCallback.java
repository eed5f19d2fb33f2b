/*
 * Turns send calls into JavaScript calls on the activity's WebView, aimed at the player handler or
 * the voice handler depending on kind.
 */
package web;

import app.web.PlayerEventSink;

import fr.cyravio.MainActivity;

import org.json.JSONObject;

/**
 * Carries events to the page on the UI thread: kind 0 to window.onNativePlayerEvent, kind 1 to
 * window.onNativeVoiceEvent, when the page defines it.
 */
public final class ActivityCallback implements PlayerEventSink {
    public final MainActivity activity;
    public final int kind;

    public ActivityCallback(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void send(String event, String json) {
        String handler = kind == 0 ? "window.onNativePlayerEvent" : "window.onNativeVoiceEvent";
        // The && guard makes the call do nothing when the page has not defined the handler; the
        // event name is quoted, and json is pasted in raw.
        String script = handler + " && " + handler + "(" + JSONObject.quote(event) + ", " + json + ");";
        // Posting through runOnUiThread lets send be called from any thread.
        activity.runOnUiThread(() -> activity.webView.evaluateJavascript(script, null));
    }
}
