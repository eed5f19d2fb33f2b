/*
 * One callback type whose behaviour is chosen by kind at construction; accept casts value to
 * whatever that kind expects.
 */
package web;

import android.Manifest;
import android.speech.SpeechRecognizer;
import android.view.View;

import fr.cyravio.MainActivity;

/**
 * One callback of the activity, by kind: 0 runs a Runnable on the UI thread; 1 shows (true) or
 * hides (false) the video surface; 2 keeps the given callback and asks for RECORD_AUDIO (request
 * code 1); 3 answers that request for voice search.
 */
public final class BridgeCallback {
    public final MainActivity activity;
    public final int kind;

    public BridgeCallback(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /**
     * A value of the wrong type throws ClassCastException, and a null Boolean throws
     * NullPointerException when unboxed.
     */
    public void accept(Object value) {
        switch (kind) {
            case 0:
                activity.runOnUiThread((Runnable) value);
                return;
            case 1:
                activity.runOnUiThread(() -> activity.surface.setVisibility(
                        (Boolean) value ? View.VISIBLE : View.INVISIBLE));
                return;
            case 2:
                activity.permissionCallback = (BridgeCallback) value;
                // Each request replaces the stored callback, so only the latest one is kept.
                activity.requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, 1);
                return;
            // Any kind other than 0 to 2 takes this branch. A grant calls start again, and start
            // checks the permission once more; a refusal reaches the page as an error event with
            // ERROR_INSUFFICIENT_PERMISSIONS.
            default:
                if ((Boolean) value) {
                    activity.voiceBridge.start();
                } else {
                    activity.voiceBridge.onError(SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS);
                }
        }
    }
}
