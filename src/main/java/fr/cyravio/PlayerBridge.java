/*
 * Gives page JavaScript control over a PlayerSession. WebView calls @JavascriptInterface methods
 * on a background thread, so each one wraps its work in a Runnable and hands it to runOnUi, and
 * the static *Now methods act on the session's player. load reports true and stop reports false
 * through onActive before their work is queued. setSubtitleNow and setBufferLevelNow both save the
 * current media item, position and play state, then change the item or rebuild the player, re-add
 * the item at the saved position and restore the play state. The session's handler, timeoutTask,
 * endedTask, scheduled, playing, subtitleView and cues fields are shared with MainActivity.
 */
package fr.cyravio;

import android.net.Uri;
import android.os.Handler;
import android.util.Base64;
import android.util.Pair;
import android.webkit.JavascriptInterface;

import androidx.media3.ui.SubtitleView;

import b0.g_2;

import b1.d1_2;

import app.web.PlayerListener;
import app.web.PlayerSession;
import app.web.TimeoutTier;

import e1.i_2;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import k0.a_2;
import k0.h1_2;
import k0.j1_2;
import k0.k0_2;
import k0.l0_2;
import k0.m0_2;
import k0.z_2;

import m0.c_2;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import n0.a0_2;
import n0.c0_2;
import n0.q_2;

import q0.b1_2;
import q0.e0_2;
import q0.h0_2;
import q0.j0_2;

import r0.x_2;

import web.BridgeCallback;

public final class PlayerBridge {
    /**
     * setBufferLevelNow swaps the session's player field for a new instance, so the code here
     * reads player.player at the time of each call instead of keeping an earlier reference.
     */
    private final PlayerSession player;
    private final BridgeCallback runOnUi;
    private final BridgeCallback onActive;

    /**
     * Negative targets are clamped to 0, so -500 becomes 0. The seek always uses the current
     * window index. It goes ahead only when the timeline is empty or that index is below the
     * timeline's window count; otherwise the method does nothing.
     */
    public static void seekNow(PlayerBridge playerBridge, long playAtMs) {
        e0_2 exo_player = playerBridge.player.player;
        long pos = playAtMs;

        if (playAtMs < 0L) {
            pos = 0;
        }

        int window_index = exo_player.i();
        exo_player.K();

        g_2.g(window_index >= 0);

        x_2 analytics = (x_2) exo_player.r;
        // The p flag is set the first time through, so this block runs only once across all seeks.
        if (!analytics.p) {
            r0.b_2 event_time = analytics.O();
            analytics.p = true;
            analytics.T(event_time, -1,
                    new a_2(event_time, 1));
        }
        j1_2 timeline = exo_player.Z.a;
        if (timeline.r() || window_index < timeline.q()) {
            exo_player.C++;
            // When s() is true, the seek is dropped, as the log text says. Only a discontinuity
            // update with argument 1 is posted, and the method returns.
            if (exo_player.s()) {
                q_2.g("ExoPlayerImpl", "seekTo ignored because an ad is playing");
                h0_2 discontinuity =
                        new h0_2(exo_player.Z);
                discontinuity.a(1);
                e0_2 exo_thread = exo_player.j.h;
                exo_thread.i.c(new e.n0_2(exo_thread, 3, discontinuity));
                return;
            }

            b1_2 player = exo_player.Z;
            int prev_playback_state = player.e;
            // A state of 3, or 4 with a non-empty timeline, is replaced by f(2) before the seek is
            // applied. Other states pass through unchanged.
            if (prev_playback_state == 3 || (prev_playback_state == 4 && !timeline.r())) {
                player = exo_player.Z.f(2);
            }

            int old_window_index = exo_player.i();
            b1_2 updated_player = exo_player.t(player, timeline,
                    exo_player.u(timeline, window_index, pos));
            // u() receives the raw pos, but the j0_2 message sent below receives pos after
            // conversion by c0_2.K.
            long request_position_ms = c0_2.K(pos);

            exo_player.k.o.a(3,
                    new j0_2(timeline, window_index, request_position_ms)).b();
            exo_player.H(updated_player, 0, 1, true, 1,
                    exo_player.l(updated_player), old_window_index);
        }
    }

    /**
     * Passes track type 1 to PlayerSession.selectTrack. selectTextNow makes the same call with
     * type 3.
     */
    public static void selectAudioNow(PlayerBridge bridge, int track_index) {
        bridge.player.selectTrack(1, track_index);
    }

    /**
     * Does nothing when the timeline is empty, because there is then no current media item to
     * rebuild. Otherwise it saves the position and play state, replaces the item's subtitle list,
     * adjusts the track-selection parameters and re-adds the item.
     */
    public static void setSubtitleNow(PlayerBridge playerBridge, String vtt, String label, String lang) {
        PlayerSession playerSession = playerBridge.player;
        e0_2 exo_player = playerSession.player;

        j1_2 timeline = exo_player.m();
        m0_2 media_item = null;
        if (!timeline.r()) {
            media_item = timeline.o(exo_player.i(), exo_player.a, 0L).j;
        }

        if (media_item != null) {
            long playbackProgress = playerBridge.player.player.k();
            boolean isPlaying = playerBridge.player.player.o();

            z_2 item_builder = media_item.a();
            String subtitleConfig = playerBridge.player.subtitleMarker;
            // Blank vtt text empties the subtitle list. Other text is encoded as UTF-8 and placed
            // in a single data URI: for example, "WEBVTT" becomes data:text/vtt;base64,V0VCVlRU.
            if (StringsKt.isBlank(vtt)) {
                item_builder.h = ImmutableList.copyOf(CollectionsKt.emptyList());
            } else {
                byte[] bytes = vtt.getBytes(Charsets.UTF_8);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("data:");
                stringBuilder.append("text/vtt");
                stringBuilder.append(";base64,");
                // Without line breaks in the base64 text, the data: URI stays one line.
                stringBuilder.append(Base64.encodeToString(bytes, Base64.NO_WRAP));
                Uri uri = Uri.parse(stringBuilder.toString());
                k0_2 subtitle_builder = new k0_2(uri);
                subtitle_builder.d = "text/vtt";
                // The track's e field gets the session's subtitleMarker. builder.h receives the
                // same value below, and it is also the value looked up in q().A.
                subtitle_builder.e = subtitleConfig;
                // A blank label falls back to "Sous-titres".
                subtitle_builder.f = StringsKt.isBlank(label) ? "Sous-titres" : label;
                subtitle_builder.a = 1;

                List subtitles = CollectionsKt.listOf(new l0_2(subtitle_builder));
                item_builder.h = ImmutableList.copyOf(subtitles);
            }
            e0_2 current_player = playerSession.player;
            // With new vtt text, the parameters are rebuilt with j(false), a(3) and
            // h(subtitleConfig). With blank text, h is reset to null only when the current
            // parameters' A contains subtitleConfig; otherwise the parameters stay as they are.
            if (!StringsKt.isBlank(vtt)) {
                i_2 params = current_player.q();
                e1.h_2 builder = new e1.h_2(params);
                builder.j(false);
                builder.a(3);
                builder.h(subtitleConfig);
                current_player.D(new i_2(builder));
                current_player = playerSession.player;
            } else if (playerSession.player.q().A.contains(subtitleConfig)) {
                i_2 params = current_player.q();
                e1.h_2 builder = new e1.h_2(params);
                builder.h(null);
                current_player.D(new i_2(builder));
                current_player = playerSession.player;
            }
            // Re-adding the rebuilt item at playbackProgress, then calling w() and C(isPlaying),
            // resumes from the saved position with the saved play state. setBufferLevelNow and
            // load end with the same a/w/C steps.
            current_player.a(item_builder.a(), playbackProgress);

            playerSession.player.w();
            playerSession.player.C(isPlaying);
        }
    }

    /**
     * A level that is not a TimeoutTier constant, including null (valueOf then throws
     * NullPointerException), falls back to SMALL. If the resulting tier equals the current
     * bufferLevel, nothing else happens.
     */
    public static void setBufferLevelNow(PlayerBridge bridge, String level) {
        PlayerSession player_session = bridge.player;

        TimeoutTier parsed_tier;
        try {
            parsed_tier = TimeoutTier.valueOf(level);
        } catch (Exception exception) {
            parsed_tier = TimeoutTier.SMALL;
        }
        if (parsed_tier != player_session.bufferLevel) {
            player_session.bufferLevel = parsed_tier;
            e0_2 old_player = player_session.player;

            // The item, position and play state are read from the old player before x() is called
            // on it.
            j1_2 timeline = old_player.m();
            m0_2 media_item = null;
            if (!timeline.r()) {
                media_item = timeline.o(old_player.i(), old_player.a, 0L).j;
            }
            long playbackProgress = player_session.player.k();

            boolean isPlaying = player_session.player.o();
            player_session.player.x();

            // createPlayer builds the replacement, which gets a new PlayerListener on the session.
            // playing is reset to false, as load also does before starting an item.
            e0_2 newPlayer = player_session.player = player_session.createPlayer();
            PlayerListener player_listener = new PlayerListener(player_session);
            newPlayer.l.a(player_listener);
            player_session.playing = false;

            // If the old player had no current item, the new player is left empty.
            if (media_item != null) {
                e0_2 exo_player = player_session.player;
                exo_player.a(media_item, playbackProgress);

                player_session.player.w();
                player_session.player.C(isPlaying);
            }

        }
    }

    /**
     * Always clears h on the parameters first. A negative index applies j(true) and selects no
     * track. An index of zero or more applies j(false) and then calls selectTrack(3, index), so
     * the parameter change is set before the track choice.
     */
    public static void selectTextNow(PlayerBridge bridge, int track_index) {
        PlayerSession player_session = bridge.player;
        e0_2 current_player = player_session.player;
        i_2 parameters = current_player.q();
        e1.h_2 parameters_builder = new e1.h_2(parameters);
        parameters_builder.h(null);
        if (track_index < 0) {
            e0_2 exo_player = player_session.player;
            parameters_builder.j(true);
            exo_player.D(new i_2(parameters_builder));
        } else {
            e0_2 exo_player = player_session.player;
            parameters_builder.j(false);
            exo_player.D(new i_2(parameters_builder));
            player_session.selectTrack(3, track_index);
        }
    }

    public static void playNow(PlayerBridge bridge) {
        PlayerSession player_session = bridge.player;
        e0_2 exo_player = player_session.player;
        exo_player.C(true);
        // afterPlay runs only after C(true) has been called.
        player_session.afterPlay();
    }

    public static void pauseNow(PlayerBridge bridge) {
        e0_2 exo_player = bridge.player.player;
        exo_player.C(false);
    }

    /**
     * Begins like MainActivity.onDestroy: it clears scheduled and removes endedTask and
     * timeoutTask, so neither runs after a stop.
     */
    public static void stopNow(PlayerBridge bridge) {
        PlayerSession player_session = bridge.player;

        player_session.scheduled = false;
        Handler handler = player_session.handler;
        handler.removeCallbacks(player_session.endedTask);
        handler.removeCallbacks(player_session.timeoutTask);

        e0_2 exo_player = player_session.player;
        exo_player.K();

        exo_player.y.e(1, exo_player.o());
        exo_player.F(null);
        ImmutableList all_cues_list = ImmutableList.of();
        long r = exo_player.Z.r;
        // Cue group for the cleared state; not used further
        new c_2(r, all_cues_list);

        e0_2 playlist_player = player_session.player;

        // Removes media sources from the playlist. new_size equals old_size, because a list size
        // never exceeds Integer.MAX_VALUE, so y() is given the full length. Nothing happens when
        // the list is already empty.
        playlist_player.K();
        ArrayList media_sources_list = playlist_player.o;
        int old_size = media_sources_list.size();
        int new_size = Math.min(Integer.MAX_VALUE, old_size);
        if (old_size > 0) {
            if (new_size != 0) {
                b1_2 player_state = playlist_player.Z;
                int current_window_index = playlist_player.n(player_state);
                long current_position_ms = playlist_player.f(player_state);
                int number_of_windows = media_sources_list.size();
                playlist_player.C++;
                playlist_player.y(new_size);

                ArrayList media_sources_after = playlist_player.o;
                d1_2 shuffle_order = playlist_player.H;
                q0.f1_2 playlist_timeline =
                        new q0.f1_2(media_sources_after, shuffle_order);
                boolean positions_invalid = false;
                Pair new_position;
                j1_2 old_timeline = player_state.a;
                // When both timelines are non-empty, the old period is looked up in the new
                // timeline. If it is found (b is not -1), its position is kept. Otherwise H picks
                // a following period and that window's default position, or window -1 and the
                // sentinel when it returns null.
                if (!old_timeline.r() && !playlist_timeline.r()) {
                    Pair period_position =
                            old_timeline.k(playlist_player.a,
                                    playlist_player.n,
                                    current_window_index,
                                    c0_2.K(current_position_ms));
                    new_position = period_position;
                    Object period_uid = period_position.first;
                    if (playlist_timeline.b(period_uid) == -1) {
                        int next_window_index = -1;
                        long default_position_ms = -9223372036854775807L;
                        Object next_period_uid =
                                q0.k0_2.H(
                                        playlist_player.a,
                                        playlist_player.n,
                                        0,
                                        false,
                                        period_uid,
                                        old_timeline,
                                        playlist_timeline);
                        if (next_period_uid != null) {
                            h1_2 next_period =
                                    playlist_player.n;
                            playlist_timeline.i(next_period_uid, next_period);
                            next_window_index = next_period.j;
                            playlist_timeline.o(next_window_index,
                                    playlist_player.a, 0L);
                            default_position_ms = c0_2.W(
                                    playlist_player.a.t);
                        }
                        new_position =
                                playlist_player.u(playlist_timeline, next_window_index, default_position_ms);

                    }
                } else {
                    // If the old timeline had items and the new one is empty, the window index
                    // becomes -1 and the position becomes the same sentinel used for
                    // default_position_ms.
                    if (!old_timeline.r() &&
                            playlist_timeline.r()) {
                        positions_invalid = true;
                    }
                    if (positions_invalid) {
                        current_window_index = -1;
                    }
                    if (positions_invalid) {
                        current_position_ms = -9223372036854775807L;
                    }

                    new_position =
                            playlist_player.u(playlist_timeline, current_window_index, current_position_ms);
                }

                b1_2 new_state =
                        playlist_player.t(player_state, playlist_timeline, new_position);
                int playback_state = new_state.e;
                // A state other than 1 or 4 is forced to 4 when every window was removed and the
                // old window index is not below the new timeline's window count.
                if (playback_state != 1 && playback_state != 4) {
                    if (new_size > 0) {
                        if (new_size == number_of_windows &&
                                current_window_index >= new_state.a.q()) {
                            new_state = new_state.f(4);
                        }
                    }
                }

                d1_2 current_shuffle_order = playlist_player.H;
                a0_2 message_sender = playlist_player.k.o;
                n0.z_2 message =
                        a0_2.b();
                message.a = message_sender.a.obtainMessage(20, 0, new_size,
                        current_shuffle_order);
                message.b();

                // The fourth argument is true only when the new state's b.a differs from the
                // player's current one.
                playlist_player.H(new_state, 0, 1,
                        !new_state.b.a.equals(playlist_player.Z.b.a),
                        4, playlist_player.l(new_state), -1);
            }

        }
        // The view's cues are cleared last, after the player changes above.
        player_session.subtitleView.setCues(CollectionsKt.emptyList());
    }

    /**
     * Ends this app's own process at once, without finishing the activity, so onDestroy is not
     * called.
     */
    public static void exitNow() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @JavascriptInterface
    public final void exit() {
        runOnUi.accept((Runnable) () -> exitNow());
    }

    /**
     * run_on_ui receives every Runnable built by the interface methods. on_active receives true
     * from load and false from stop.
     */
    public PlayerBridge(PlayerSession player, BridgeCallback run_on_ui,
                        BridgeCallback on_active) {
        this.player = player;
        this.runOnUi = run_on_ui;
        this.onActive = on_active;
    }

    /**
     * onActive(true) runs on the calling thread before the Runnable is handed off. Inside it, the
     * MIME type comes from the lowercased URL: ".m3u8" gives application/x-mpegURL, ".mpd" gives
     * application/dash+xml and ".ts" gives video/mp2t. Otherwise no type is set.
     */
    @JavascriptInterface
    public final void load(String url, String kind, long playAtMs) {
        this.onActive.accept(true);
        this.runOnUi.accept((Runnable) () -> {
            PlayerSession player = this.player;
            z_2 media_item_builder =
                    new z_2();
            Uri uri = Uri.parse(url);
            media_item_builder.b = uri;

            String lower_url = url.toLowerCase(Locale.ROOT);

            String mime_type = null;
            if (StringsKt.endsWith(lower_url, ".m3u8", false)) {
                mime_type = "application/x-mpegURL";
            } else {
                if (StringsKt.endsWith(lower_url, ".mpd", false)) {
                    mime_type = "application/dash+xml";
                } else {
                    String fileName = StringsKt.substringAfterLast(lower_url, '/', lower_url);
                    if (StringsKt.endsWith(lower_url, ".ts", false)) {
                        mime_type = "video/mp2t";
                    } else {
                        if (!StringsKt.contains(fileName, '.', false)) {
                            if (Intrinsics.areEqual(kind, "live") || Intrinsics.areEqual(kind, "catchup")) {
                                mime_type = "video/mp2t";
                            }
                        }
                    }
                }
            }

            if (mime_type != null) {
                media_item_builder.c = mime_type;
            }

            // Any pending timeoutTask is removed and posted again 15000 ms later, so each load
            // starts a fresh 15-second window.
            player.playing = false;

            Handler handler = player.handler;
            Runnable timeout_task = player.timeoutTask;
            handler.removeCallbacks(timeout_task);
            handler.postDelayed(timeout_task, 15000L);

            e0_2 exoPlayer = player.player;
            m0_2 mediaItem = media_item_builder.a();
            // A positive playAtMs starts the item at that position. Zero or a negative value goes
            // through B with index -1, the sentinel start position and true as the last argument.
            if (playAtMs > 0L) {
                exoPlayer.a(mediaItem, playAtMs);
            } else {
                ImmutableList singleTimeline =
                        ImmutableList.of(mediaItem);
                exoPlayer.K();
                ArrayList mediaSourceCopyList = exoPlayer.d(singleTimeline);
                exoPlayer.K();
                long startPositionMs = -9223372036854775807L;
                exoPlayer.B(mediaSourceCopyList, -1, startPositionMs, true);
            }

            player.player.w();
            player.player.C(true);
        });
    }

    @JavascriptInterface
    public final void pause() {
        runOnUi.accept((Runnable) () -> pauseNow(this));
    }

    @JavascriptInterface
    public final void play() {
        runOnUi.accept((Runnable) () -> playNow(this));
    }


    @JavascriptInterface
    public final void seek(long playAtMs) {
        runOnUi.accept((Runnable) () -> seekNow(this, playAtMs));
    }

    @JavascriptInterface
    public final void selectAudio(int index) {
        runOnUi.accept((Runnable) () -> selectAudioNow(this, index));
    }

    @JavascriptInterface
    public final void selectText(int index) {
        runOnUi.accept((Runnable) () -> selectTextNow(this, index));
    }

    @JavascriptInterface
    public final void setSubtitle(String vtt, String label, String lang) {
        this.runOnUi.accept((Runnable) () -> setSubtitleNow(this, vtt, label, lang));
    }

    @JavascriptInterface
    public final void setBufferLevel(String level) {
        this.runOnUi.accept((Runnable) () -> setBufferLevelNow(this, level));
    }

    @JavascriptInterface
    public final void setSubtitleScale(float scale) {
        this.runOnUi.accept((Runnable) () -> {
            PlayerSession player_session = player;
            // Scales the base size set in MainActivity, so 1.5 gives 0.022386 × 1.5 = 0.033579.
            // The session's cues are then set again, so text already on screen is laid out at the
            // new size.
            float fractional_text_size = 0.022386f * scale;
            SubtitleView subtitle_view = player_session.subtitleView;
            subtitle_view.setFractionalTextSize(fractional_text_size);
            subtitle_view.setCues(player_session.cues);
        });
    }

    @JavascriptInterface
    public final void stop() {
        // onActive(false) is called immediately, before stopNow is queued.
        this.onActive.accept(false);
        this.runOnUi.accept((Runnable) () -> stopNow(this));
    }
}
