/*
 * The page-callable start and stop hop onto the UI thread, where the permission check, the lazily
 * created SpeechRecognizer and its listening all run. This object is also the recognizer's
 * listener and turns its results and errors into page events through events. When the microphone
 * is not granted, start hands onPermission to askPermission and returns, leaving any retry to that
 * callback.
 */
package web;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.webkit.JavascriptInterface;

import app.web.PlayerEventSink;

import fr.cyravio.MainActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Voice search for the page (NativeVoice): asks for the microphone when needed, listens with the
 * system recognizer and sends "result" {text} or "error" {code} to the page.
 */
public final class VoiceBridge implements RecognitionListener {
    public final MainActivity activity;
    public final BridgeCallback askPermission;
    public final PlayerEventSink events;
    public final BridgeCallback onPermission;
    /**
     * Created on the first start that has the permission and reused afterwards; until then it is
     * null, which stop tolerates.
     */
    public SpeechRecognizer recognizer;

    public VoiceBridge(MainActivity activity, BridgeCallback askPermission, PlayerEventSink events,
            BridgeCallback onPermission) {
        this.activity = activity;
        this.askPermission = askPermission;
        this.events = events;
        this.onPermission = onPermission;
    }

    @JavascriptInterface
    public void start() {
        // JavascriptInterface methods are called on a WebView background thread, while
        // SpeechRecognizer must be used from the main thread.
        activity.runOnUiThread(() -> {
            // checkPermission rather than checkSelfPermission, which API 21 and 22 lack.
            if (activity.checkPermission(Manifest.permission.RECORD_AUDIO, Process.myPid(),
                    Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                // Nothing listens yet; whether start runs again is left to the callback.
                askPermission.accept(onPermission);
                return;
            }
            if (recognizer == null) {
                recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
                recognizer.setRecognitionListener(this);
            }
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            recognizer.startListening(intent);
        });
    }

    @JavascriptInterface
    public void stop() {
        activity.runOnUiThread(() -> {
            if (recognizer != null) {
                recognizer.stopListening();
            }
        });
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Only the first entry is sent; a null or empty list sends nothing, so the page gets
        // neither a result nor an error.
        if (matches != null && !matches.isEmpty()) {
            // quote escapes the match, so text containing quotes still yields valid JSON.
            events.send("result", "{\"text\":" + JSONObject.quote(matches.get(0)) + "}");
        }
    }

    @Override
    public void onError(int error) {
        // The recognizer's numeric code is passed on unchanged; BridgeCallback also calls this for
        // a refused permission.
        events.send("error", "{\"code\":" + error + "}");
    }

    /**
     * The remaining callbacks are ignored, so the page gets no partial results, sound levels or
     * speech boundaries.
     */
    @Override
    public void onReadyForSpeech(Bundle params) {}

    @Override
    public void onBeginningOfSpeech() {}

    @Override
    public void onRmsChanged(float rmsdB) {}

    @Override
    public void onBufferReceived(byte[] buffer) {}

    @Override
    public void onEndOfSpeech() {}

    @Override
    public void onPartialResults(Bundle partialResults) {}

    @Override
    public void onEvent(int eventType, Bundle params) {}
}
