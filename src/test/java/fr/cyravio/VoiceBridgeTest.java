/*
 * Tests the voice bridge under Robolectric with a fresh, fully set-up activity for each test. The
 * bridge is taken from the web view's JavaScript interfaces under the name the page calls, and
 * each test drives it through start() and the activity's permission callback. What reaches the
 * page is read back as the last script the web view evaluated, so each check looks at that
 * script's tail. Three cases are covered: a granted microphone with results and teardown, a
 * refused request, and a request granted afterwards.
 */
package fr.cyravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import web.VoiceBridge;

/** Voice search through the page's NativeVoice. */
@RunWith(RobolectricTestRunner.class)
public class VoiceBridgeTest {
    /**
     * The one permission the bridge asks for, used both to grant it and to compare the request.
     */
    private static final String[] AUDIO = {Manifest.permission.RECORD_AUDIO};

    /**
     * Rebuilt in setUp before every test, so no state carries over between tests.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private VoiceBridge voice;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The cast ties the test to the web view holding a VoiceBridge under the name NativeVoice.
        voice = (VoiceBridge) shadowOf(activity.webView).getJavascriptInterface("NativeVoice");
    }

    private String lastScript() {
        // The shadow keeps only the most recent script, so a check sees what the page received
        // last.
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    @Test
    public void resultsReachThePageAndDestroyReleasesTheRecognizer() {
        // Granting the permission first lets start() create its recognizer at once instead of
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AUDIO);
        voice.start();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertNotNull(shadowOf(recognizer).getLastRecognizerIntent());
        Bundle results = new Bundle();
        // Two hypotheses are given, and the check below shows that only the first, "les infos", is
        // sent as the text.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Arrays.asList("les infos", "l'info")));
        shadowOf(recognizer).triggerOnResults(results);
        // The script is passed as the message, so a failed suffix check shows what the page
        // actually got.
        assertTrue(lastScript(), lastScript().endsWith("onNativeVoiceEvent(\"result\", {\"text\":\"les infos\"});"));

        // Tearing the activity down must reach the bridge: the recognizer is destroyed and the
        // bridge's field is cleared.
        controller.destroy();
        assertTrue(shadowOf(recognizer).isDestroyed());
        assertNull(voice.recognizer);
    }

    @Test
    public void theMicrophoneIsAskedForAndARefusalSendsTheError() {
        // Without a grant, start() asks for the microphone instead of listening.
        voice.start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Code 1 is the value passed back to onRequestPermissionsResult below.
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(AUDIO), Arrays.asList(request.requestedPermissions));
        assertNull(voice.recognizer);
        // -1 is PERMISSION_DENIED, so the page must get the error event.
        activity.onRequestPermissionsResult(1, AUDIO, new int[] {-1});
        assertTrue(lastScript(), lastScript().endsWith("onNativeVoiceEvent(\"error\", {\"code\":9});"));
    }

    @Test
    public void aGrantedMicrophoneStartsListening() {
        voice.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AUDIO);
        // 0 is PERMISSION_GRANTED, and this answer alone must make the bridge start listening.
        activity.onRequestPermissionsResult(1, AUDIO, new int[] {0});
        assertNotNull(shadowOf(voice.recognizer).getLastRecognizerIntent());
    }
}
