/*
 * Robolectric tests that start MainActivity the way the launcher would, then check its view stack,
 * its JavaScript interfaces, the page it loads and its key handling by reading the ShadowWebView.
 */
package fr.cyravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import app.web.ShellWebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The app's start, as Android's launcher starts it, and the remote's keys. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Fails early if the manifest's launcher intent resolves to another activity.
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name);
        // setup drives the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @Test
    public void startStacksTheViewsRegistersTheBridgesAndLoadsThePage() {
        MainActivity activity = launch();
        ViewGroup root = (ViewGroup) activity.webView.getParent();
        // Later children draw on top, so the page sits over the subtitles, which sit over the
        // video surface.
        assertSame(activity.surface, root.getChildAt(0));
        assertSame(activity.subtitleView, root.getChildAt(1));
        assertSame(activity.webView, root.getChildAt(2));
        assertEquals(View.INVISIBLE, activity.surface.getVisibility());
        ShadowWebView web = shadowOf(activity.webView);
        assertTrue(web.getJavascriptInterface("NativePlayer") instanceof PlayerBridge);
        assertSame(activity.voiceBridge, web.getJavascriptInterface("NativeVoice"));
        assertTrue(web.getWebViewClient() instanceof ShellWebViewClient);
        // The page comes from the app-assets host over https, which ShellWebViewClient serves.
        assertEquals("https://appassets.androidplatform.net/assets/web/index.html", web.getLastLoadedUrl());
    }

    @Test
    public void mappedKeysGoToThePageAndOthersDoNot() {
        MainActivity activity = launch();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(0, KeyEvent.KEYCODE_DPAD_UP)));
        String script = shadowOf(activity.webView).getLastEvaluatedJavascript();
        // The script carries the mapped code as a literal in its getters, hence the check for
        // return 38.
        assertTrue(script, script.contains("return 38;"));
        // KEYCODE_PROG_BLUE falls in the loop's 183 to 186 range and maps to 406.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_PROG_BLUE, new KeyEvent(0, KeyEvent.KEYCODE_PROG_BLUE)));
        assertTrue(shadowOf(activity.webView).getLastEvaluatedJavascript().contains("return 406;"));
        // A key with no mapping returns false, which leaves it to the system.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(0, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void backGoesToThePageFirst() {
        MainActivity activity = launch();
        // Back is first offered to the page as a keydown with code 461, and the activity waits for
        // the script's result.
        activity.onBackPressed();
        ShadowWebView web = shadowOf(activity.webView);
        assertTrue(web.getLastEvaluatedJavascript().contains("return 461;"));
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        // The callback receives the script's value as a string: true and null both keep the
        // activity, and only false lets it finish.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertFalse(activity.isFinishing());
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertTrue(activity.isFinishing());
    }
}
