/*
 * Sets up one full-screen activity that stacks a video SurfaceView, a SubtitleView and a
 * transparent WebView in a FrameLayout, then loads a local web page from the assetHost address.
 * The page controls playback through the NativePlayer interface (a PlayerBridge over a
 * PlayerSession) and speech through NativeVoice (a VoiceBridge). Key presses and Back are passed
 * into the page as script. Lifecycle hooks tear down the session's scheduled tasks, player and
 * recognizer in onDestroy, pause playback in onPause unless the activity is in picture-in-picture,
 * and send results for permission request code 1 to a one-shot permissionCallback.
 */
package fr.cyravio;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.media3.ui.SubtitleView;

import web.ActivityCallback;
import web.BridgeCallback;
import web.KeyMapping;
import app.web.PlayerSession;
import app.web.ShellWebViewClient;
import web.VoiceBridge;

import e.m_2;
import e.n_2;

import f2.j_2;

import relay.ProxyRelay;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import q0.e0_2;

import assetaccess.AssetPathHandler;
import assetmatch.AssetMount;
import assetmatch.AssetTarget;

public final class MainActivity extends n_2 {
    public static final int DEFAULT_FLAG = 0;

    /**
     * startUrl and each AssetMount both use this host, so the page URL and the asset mounts must
     * name the same host.
     */
    public final String assetHost = "appassets.androidplatform.net";
    public final String startUrl = "https://" + assetHost + "/assets/web/index.html";

    public PlayerSession player;
    public VoiceBridge voiceBridge;
    public SurfaceView surface;
    public SubtitleView subtitleView;
    public WebView webView;

    public ProxyRelay proxy;
    public j_2 assetLoader;
    /**
     * Set before a permission request. For request code 1, onRequestPermissionsResult calls it
     * once and then clears it, so a later result with no new callback set is dropped.
     */
    public BridgeCallback permissionCallback;

    public MainActivity() {
        // Saved-state and context-available hooks for the appcompat delegate
        l.b.b("androidx:appcompat", new e.l_2(this));
        j(new m_2(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Keeps the display awake while this window is shown, so it does not sleep during
        // playback.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Children draw in the order they are added: the surface at the bottom, subtitles over it,
        // and the WebView on top. The WebView's transparent background lets the video and
        // subtitles show through.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF121528);

        // Video surface; starts invisible.
        this.surface = new SurfaceView(this);
        // The surface keeps its place in the layout but shows nothing yet.
        surface.setVisibility(View.INVISIBLE);

        FrameLayout.LayoutParams frame_params =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        root.addView(surface, frame_params);
        this.subtitleView = new SubtitleView(this, null);

        subtitleView.setApplyEmbeddedFontSizes(false);
        // Text size is a fraction of the view's height. PlayerBridge.setSubtitleScale multiplies
        // this same base of 0.022386, so the two values must stay in step.
        subtitleView.setFractionalTextSize(0.022386f);

        FrameLayout.LayoutParams subtitle_params =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);

        root.addView(subtitleView, subtitle_params);

        this.webView = new WebView(this);

        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // Lets the page start media without a user tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // The page is served from the asset host, not from file or content URLs, so both kinds of
        // access are turned off.
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Scale the 1920px-wide web layout to the screen width
        webView.setInitialScale(
                getResources().getDisplayMetrics().widthPixels * 100 / 1920);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Web contents debugging is turned on only when the application's flags mark the build as
        // debuggable.
        boolean debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (debug) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        FrameLayout.LayoutParams web_params =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        root.addView(webView, web_params);
        setContentView(root);

        // The session receives the surface and subtitle view created above, so it has to be built
        // after them.
        this.player = new PlayerSession(this, surface, subtitleView, new ActivityCallback(this, 0));

        // The bridge treats its second argument as runOnUi and its third as onActive. Each
        // BridgeCallback gets this activity and a distinct index.
        PlayerBridge player_bridge = new PlayerBridge(player,
                new BridgeCallback(this, 0),
                new BridgeCallback(this, 1));
        webView.addJavascriptInterface(player_bridge, "NativePlayer");

        this.voiceBridge = new VoiceBridge(
                this,
                new BridgeCallback(this, 2),
                new ActivityCallback(this, 1),
                new BridgeCallback(this, 3)
        );
        webView.addJavascriptInterface(this.voiceBridge, "NativeVoice");
        proxy = new ProxyRelay(25);

        AssetTarget asset_target = new AssetTarget();
        asset_target.helper = new AssetPathHandler(this);
        x.c_2 asset_pair = new x.c_2("/assets/", asset_target);

        List asset_targets = new ArrayList();
        asset_targets.add(asset_pair);

        // Each (prefix, target) pair becomes an AssetMount on assetHost with http_enabled false.
        // With the single "/assets/" pair, the list holds one mount, and it covers the path of
        // startUrl.
        ArrayList mount_array = new ArrayList();
        Iterator iterator = asset_targets.iterator();
        while (iterator.hasNext()) {
            x.c_2 values = (x.c_2) iterator.next();
            String prefix = (String) values.a;
            AssetTarget handler_ref = (AssetTarget) values.b;
            boolean http_enabled = false;
            mount_array.add(new AssetMount(assetHost, prefix, http_enabled, handler_ref));
        }

        // The loader is built before the client is set and the URL is loaded, so it exists before
        // the first request for startUrl.
        this.assetLoader = new j_2(mount_array);
        webView.setWebViewClient(new ShellWebViewClient(this));
        webView.loadUrl(startUrl);
    }

    @Override
    public final void onDestroy() {
        // Clearing scheduled and removing endedTask and timeoutTask before x() stops them from
        // running against the released player. PlayerBridge.stopNow starts with the same steps.
        PlayerSession session = this.player;
        session.scheduled = false;
        Handler handler = session.handler;
        handler.removeCallbacks(session.endedTask);
        handler.removeCallbacks(session.timeoutTask);
        session.player.x();

        VoiceBridge voice = this.voiceBridge;
        SpeechRecognizer recognizer = voice.recognizer;
        if (recognizer != null) {
            recognizer.destroy();
        }
        // Setting the recognizer to null after destroy means a second teardown skips it.
        voice.recognizer = null;
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int key, KeyEvent event) {
        // Keys found in KeyMapping.keyMap become a script for the page and are consumed by
        // returning true. All other keys get the default handling.
        Integer code = KeyMapping.keyMap.get(key);
        if (code != null) {
            String js = KeyMapping.keyEventScript(code);
            this.webView.evaluateJavascript(js, null);

            return true;
        }
        return super.onKeyDown(key, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // isInPictureInPictureMode exists only from API level N. Older versions count as not in
        // picture-in-picture, so they always make the same C(false) call as PlayerBridge.pauseNow.
        boolean in_pip_mode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode();
        if (!in_pip_mode) {
            e0_2 exo_player = this.player.player;
            exo_player.C(false);
        }
    }

    @Override
    public final void onBackPressed() {
        // Back goes to the page first as key code 461. The callback gets the script's result as a
        // string, and only the exact text "false" leads to default back handling. The callback is
        // asynchronous, so super.onBackPressed runs after this method has returned.
        this.webView.evaluateJavascript(KeyMapping.keyEventScript(461), result -> {
            boolean handled = !"false".equals(result);
            if (!handled) {
                super.onBackPressed();
            }
        });
    }


    @Override
    public final void onRequestPermissionsResult(int request_code, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(request_code, permissions, grantResults);
        if (request_code == 1) {
            boolean result;
            // Granted only when there is at least one result and the first equals
            // PERMISSION_GRANTED; an empty array, as from a cancelled request, counts as denied.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                result = false;
            } else {
                result = true;
            }
            if (this.permissionCallback != null) {
                this.permissionCallback.accept(result);
            }

            // The callback is cleared even when it was already null, so each request gets at most
            // one answer.
            this.permissionCallback = null;
        }
    }
}
