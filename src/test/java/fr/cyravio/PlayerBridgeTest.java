/*
 * Builds MainActivity under Robolectric with PageScripts recording every page call, then drives
 * its PlayerSession through the bridge registered as NativePlayer and through the session's
 * listeners, which tests call directly to play the media's part. Assertions read the events the
 * page would receive, the player's fields and which tasks remain on the session's handler. The 15
 * s timeout and the 1 s ticks run only when idleFor advances the main looper.
 */
package fr.cyravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;
import android.util.Base64;
import android.view.View;

import app.web.PlayerCommand;
import app.web.PlayerSession;
import app.web.TimeoutTier;

import com.google.common.collect.ImmutableList;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import k0.k1_2;
import k0.l0_2;
import k0.m0_2;
import k0.r1_2;
import k0.s1_2;
import k0.v_2;
import k0.z0_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import q0.e0_2;
import q0.j_2;
import q0.n_2;

/** NativePlayer's jobs and the player's events, through MainActivity as the app joins them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageScripts.class)
public class PlayerBridgeTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private PlayerSession session;
    private PlayerBridge bridge;

    @Before
    public void setUp() {
        // The list is static, so it is emptied before each test; otherwise last() and the index
        // reads below would see scripts from earlier tests.
        PageScripts.scripts.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        session = activity.player;
        bridge = (PlayerBridge) shadowOf(activity.webView).getJavascriptInterface("NativePlayer");
    }

    private e0_2 player() {
        return session.player;
    }

    private List<z0_2> listeners() {
        // These are the listeners the session registered; calling them by hand fakes player
        // callbacks without real media.
        return player().l.listeners;
    }

    private m0_2 item() {
        return (m0_2) player().o.get(player().i());
    }

    /** Plays the media's part: the player reaches that state and tells its listeners. */
    private void reach(int state) {
        e0_2 p = player();
        p.H(p.Z.f(state), 0, 0, false, 0, p.l(p.Z), p.i());
    }

    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void assertEvent(String name, String json) {
        // Matches only the tail, because ActivityCallback puts its && guard before the call.
        String expected = "onNativePlayerEvent(\"" + name + "\", " + json + ");";
        assertTrue(PageScripts.last(), PageScripts.last().endsWith(expected));
    }

    private String mimeOf(String url, String kind) {
        // The position is 0 each time, which the test's last check on k() relies on.
        bridge.load(url, kind, 0);
        return item().mimeType;
    }

    @Test
    public void loadShowsTheSurfaceInfersTheTypeAndStartsAtTheGivenPosition() {
        bridge.load("http://panel/live/u/p/1.M3U8", "live", 5000);
        assertEquals(View.VISIBLE, activity.surface.getVisibility());
        assertEquals("http://panel/live/u/p/1.M3U8", item().uri.toString());
        // The extension is matched regardless of case, so .M3U8 still gives x-mpegURL.
        assertEquals("application/x-mpegURL", item().mimeType);
        assertEquals(5000, player().k());
        assertTrue(player().o());
        assertEquals(2, player().Z.e);

        assertEquals("application/dash+xml", mimeOf("http://panel/a.mpd", "vod"));
        assertEquals("video/mp2t", mimeOf("http://panel/a.ts", "vod"));
        // Live and timeshift paths with no extension default to video/mp2t, while a movie path
        // with no extension and an unknown .mkv get no type.
        assertEquals("video/mp2t", mimeOf("http://panel/live/u/p/12", "live"));
        assertEquals("video/mp2t", mimeOf("http://panel/timeshift/u/p/12", "catchup"));
        assertNull(mimeOf("http://panel/movie/u/p/12", "vod"));
        assertNull(mimeOf("http://panel/live/u/p/12.mkv", "live"));
        assertEquals(0, player().k());
    }

    @Test
    public void playAndPauseReportTheStateOfAReadyPlayer() {
        bridge.load("http://panel/a.m3u8", "live", 0);
        reach(3);
        // Calling y() yields a state event that writes paused before buffering; the reach path in
        // stateEventsFollowThePlayer writes buffering first.
        for (z0_2 listener : listeners()) listener.y();
        assertEvent("state", "{\"paused\":false,\"buffering\":false}");
        bridge.pause();
        assertFalse(player().o());
        assertEvent("state", "{\"paused\":true,\"buffering\":false}");
        // Judged by their effects, PlayerCommand kinds 0, 1 and 7 play, pause, and empty o.
        new PlayerCommand(bridge, 0).run();
        assertTrue(player().o());
        assertEvent("state", "{\"paused\":false,\"buffering\":false}");
        new PlayerCommand(bridge, 1).run();
        assertFalse(player().o());
        new PlayerCommand(bridge, 7).run();
        assertTrue(player().o.isEmpty());
    }

    @Test
    public void playAfterAnErrorPreparesAgain() {
        bridge.load("http://panel/a.m3u8", "live", 0);
        reach(1);
        // After play, Z.e moves from 1 back to 2, the same value a fresh load gives.
        bridge.play();
        assertEquals(2, player().Z.e);
    }

    @Test
    public void stopClearsItemsCuesTimersAndHidesTheSurface() {
        bridge.load("http://panel/a.m3u8", "live", 0);
        reach(3);
        // Cues from s() reach subtitleView.cues, so the test can see stop clear them along with
        // the items, both timers and scheduled.
        for (z0_2 listener : listeners()) listener.s(new m0.c_2(0, Arrays.asList("cue")));
        assertEquals(Arrays.asList("cue"), activity.subtitleView.cues);
        bridge.stop();
        assertTrue(player().o.isEmpty());
        assertTrue(player().m().r());
        assertEquals(1, player().Z.e);
        assertTrue(activity.subtitleView.cues.isEmpty());
        assertEquals(View.INVISIBLE, activity.surface.getVisibility());
        assertFalse(session.scheduled);
        assertFalse(session.handler.hasCallbacks(session.timeoutTask));
        assertFalse(session.handler.hasCallbacks(session.endedTask));
    }

    @Test
    public void seekMovesThePositionAndClampsNegativeTargets() {
        bridge.load("http://panel/movie.mp4", "vod", 0);
        bridge.seek(42_000);
        assertEquals(42_000, player().k());
        // A negative target is clamped to 0.
        bridge.seek(-500);
        assertEquals(0, player().k());
    }

    @Test
    public void selectAudioAndTextCountTracksAcrossGroups() {
        bridge.load("http://panel/movie.mp4", "vod", 0);
        k1_2 english = new k1_2(1, new v_2("English", "en", "stereo"), new v_2(null, "de", null));
        k1_2 subtitles = new k1_2(3, new v_2("Francais", "fr", null));
        k1_2 french = new k1_2(1, new v_2(null, null, null));
        player().Z.i.d = new s1_2(ImmutableList.of(new r1_2(english, new boolean[] {true, false}),
                new r1_2(subtitles, new boolean[] {false}), new r1_2(french, new boolean[] {false})));

        // Audio indexes count the tracks of all type-1 groups in order: english holds 0 and 1, so
        // index 2 is french's only track, selected as group track 0.
        bridge.selectAudio(2);
        assertSame(french, player().q().overrides.get(1).group);
        assertEquals(Arrays.asList(0), player().q().overrides.get(1).trackIndices);
        // Text indexes count the type-3 groups separately, so 0 is the first subtitle track, and
        // -1 disables text.
        bridge.selectText(0);
        assertSame(subtitles, player().q().overrides.get(3).group);
        assertFalse(player().q().textDisabled);
        bridge.selectText(-1);
        assertTrue(player().q().textDisabled);
    }

    @Test
    public void setSubtitleReloadsTheItemWithAWebVttDataUri() {
        bridge.load("http://panel/movie.mp4", "vod", 7000);
        String vtt = "WEBVTT\n\n00:00.000 --> 00:01.000\nBonjour";
        // Here a blank label gives Sous-titres, and the given fr is replaced by the session's
        // marker, which also becomes the only entry of q().A; the reload keeps the uri, position
        // 7000 and playback.
        bridge.setSubtitle(vtt, " ", "fr");
        assertEquals("http://panel/movie.mp4", item().uri.toString());
        assertEquals(7000, player().k());
        assertTrue(player().o());
        l0_2 subtitle = (l0_2) item().subtitles.get(0);
        assertEquals("data:text/vtt;base64,"
                + Base64.encodeToString(vtt.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP),
                subtitle.uri.toString());
        assertEquals("text/vtt", subtitle.mimeType);
        assertEquals(session.subtitleMarker, subtitle.language);
        assertEquals("Sous-titres", subtitle.label);
        assertEquals(ImmutableList.of(session.subtitleMarker), player().q().A);

        // An empty text removes the subtitle and empties q().A again.
        bridge.setSubtitle("", "x", "fr");
        assertTrue(item().subtitles.isEmpty());
        assertTrue(player().q().A.isEmpty());
    }

    @Test
    public void setBufferLevelRebuildsThePlayerWithTheTier() {
        e0_2 first = player();
        // An unknown tier name is ignored: the same player stays, and the level remains SMALL.
        bridge.setBufferLevel("BOGUS");
        assertSame(first, player());
        assertEquals(TimeoutTier.SMALL, session.bufferLevel);

        bridge.load("http://panel/movie.mp4", "vod", 9000);
        // A valid tier releases the old player and builds a new one with that tier's buffer
        // numbers, reloading the item at 9000; the new player has exactly one listener, so the
        // rebuild does not register it twice.
        bridge.setBufferLevel("LARGE");
        assertNotSame(first, player());
        assertTrue(first.released);
        j_2 load = player().loadControl;
        assertEquals(Arrays.asList(30_000, 60_000, 5_000, 10_000), Arrays.asList(load.minBufferMs,
                load.maxBufferMs, load.bufferForPlaybackMs, load.bufferForPlaybackAfterRebufferMs));
        assertEquals("http://panel/movie.mp4", item().uri.toString());
        assertEquals(9000, player().k());
        assertEquals(1, listeners().size());
    }

    @Test
    public void setSubtitleScaleResizesFromTheBaseAndRedrawsTheCues() {
        List cues = Arrays.asList("cue");
        for (z0_2 listener : listeners()) listener.s(new m0.c_2(0, cues));
        // Nulling the view's cues shows that the redraw restores the cues last received through
        // s().
        activity.subtitleView.cues = null;
        bridge.setSubtitleScale(1.5f);
        // The size is the base times the scale, 0.022386 × 1.5 = 0.033579, not the previous size
        // times the scale.
        assertEquals(0.022386f * 1.5f, activity.subtitleView.fractionalTextSize, 1e-6);
        assertSame(cues, activity.subtitleView.cues);
    }

    @Test
    public void exitKillsTheProcess() {
        bridge.exit();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void stateEventsFollowThePlayer() {
        bridge.load("http://panel/a.m3u8", "live", 0);
        // After load, the page sees buffering and paused both true; reach(3) turns both false.
        assertEvent("state", "{\"buffering\":true,\"paused\":true}");
        reach(3);
        assertEvent("state", "{\"buffering\":false,\"paused\":false}");
        int before = PageScripts.scripts.size();
        reach(4);
        // Reaching 4 sends two scripts in order, a paused state and then ended, so they are read
        // by index rather than through last().
        assertTrue(PageScripts.scripts.get(before).endsWith("(\"state\", {\"buffering\":false,\"paused\":true});"));
        assertTrue(PageScripts.scripts.get(before + 1).endsWith("(\"ended\", {});"));
    }

    @Test
    public void tracksEventListsAudioAndTextWithAucunFirst() {
        k1_2 audio = new k1_2(1, new v_2("English", "en", "5.1"), new v_2(null, null, null));
        // The text group's first track carries session.subtitleMarker as its language, like the
        // subtitle that setSubtitle adds.
        k1_2 text = new k1_2(3, new v_2("Ext", session.subtitleMarker, null), new v_2(null, "fr", null));
        s1_2 tracks = new s1_2(ImmutableList.of(new r1_2(audio, new boolean[] {false, true}),
                new r1_2(text, new boolean[] {true, false})));
        for (z0_2 listener : listeners()) listener.J(tracks);
        // Audio labels join the label and channel text, as in English (5.1); a bare track gets
        // Piste and an empty language. The marked text track is left out, Aucun at -1 comes first
        // and is active here, and the fr track is labelled by its language.
        assertEvent("tracks", "{\"audio\":["
                + "{\"index\":0,\"label\":\"English (5.1)\",\"language\":\"en\",\"active\":false},"
                + "{\"index\":1,\"label\":\"Piste\",\"language\":\"\",\"active\":true}],"
                + "\"text\":[{\"index\":-1,\"label\":\"Aucun\",\"active\":true},"
                + "{\"index\":1,\"label\":\"fr\",\"active\":false}]}");
        player().Z.i.d = tracks;
        // Index 1 is the fr track's position within its group, counting the hidden marked track,
        // so it selects group track 1.
        bridge.selectText(1);
        assertEquals(Arrays.asList(1), player().q().overrides.get(3).trackIndices);
    }

    @Test
    public void errorsMapTheirCodeAndCancelTheTimeout() {
        bridge.load("http://panel/a.m3u8", "live", 0);
        for (z0_2 listener : listeners()) listener.k(new n_2("x", 2004));
        // 2004 maps to code 2, with ERROR_CODE_IO_BAD_HTTP_STATUS and the message joined by " : ";
        // this first error also removes the load timeout.
        assertEvent("error", "{\"code\":2,\"message\":\"ERROR_CODE_IO_BAD_HTTP_STATUS : x\"}");
        assertFalse(session.handler.hasCallbacks(session.timeoutTask));
        for (z0_2 listener : listeners()) listener.k(new n_2("x", 4005));
        assertTrue(PageScripts.last().contains("{\"code\":4,"));
        for (z0_2 listener : listeners()) listener.k(new n_2(null, 42));
        // An unrecognised 42 and a custom 1_000_001 both map to 3, and a null message prints as
        // nothing.
        assertEvent("error", "{\"code\":3,\"message\":\"invalid error code : \"}");
        for (z0_2 listener : listeners()) listener.k(new n_2("y", 1_000_001));
        assertEvent("error", "{\"code\":3,\"message\":\"custom error code : y\"}");
    }

    @Test
    public void loadTimesOutWithoutAFirstFrame() {
        bridge.load("http://panel/a.m3u8", "live", 0);
        idleFor(15_000);
        // With no first frame within 15 s, the timeout sends error code 2.
        assertTrue(PageScripts.last(), PageScripts.last().contains("\"error\", {\"code\":2,"));

        bridge.load("http://panel/a.m3u8", "live", 0);
        // y() sets session.playing, so the next 15 s pass with the state event still last.
        for (z0_2 listener : listeners()) listener.y();
        assertTrue(session.playing);
        idleFor(15_000);
        assertEvent("state", "{\"paused\":false,\"buffering\":false}");
    }

    @Test
    public void aReadyPlayerSendsTheTimeEachSecondUntilItEnds() {
        bridge.load("http://panel/movie.mp4", "vod", 3000);
        reach(3);
        // idleFor(0) runs the first tick after reach(3); k() still reads 3000 a second later in
        // this test.
        idleFor(0);
        assertEvent("time", "{\"position\":3000}");
        PageScripts.scripts.clear();
        idleFor(1000);
        assertEvent("time", "{\"position\":3000}");
        reach(4);
        PageScripts.scripts.clear();
        // After reach(4), the next tick clears scheduled and stops reposting, so 3 s of idling
        // records nothing.
        idleFor(3000);
        assertTrue(PageScripts.scripts.isEmpty());
        assertFalse(session.scheduled);
    }

    @Test
    public void onPauseAndOnDestroyStopThePlayer() {
        bridge.load("http://panel/a.m3u8", "live", 0);
        reach(3);
        // The activity's onPause pauses the player; stop and destroy then release it and remove
        // both session tasks.
        controller.pause();
        assertFalse(player().o());
        controller.stop().destroy();
        assertTrue(player().released);
        assertFalse(session.handler.hasCallbacks(session.timeoutTask));
        assertFalse(session.handler.hasCallbacks(session.endedTask));
    }
}
