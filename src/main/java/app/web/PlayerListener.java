/*
 * Turns player callbacks into JSON messages on session.eventChannel under the names state, ended,
 * tracks and error, and pushes subtitle cues to the session's SubtitleView. It shares state with
 * PlayerSession: y() sets session.playing, which L() reads before it reports unpaused, and both
 * y() and k() cancel session.timeoutTask on the session's handler. L() and b() both call
 * session.scheduleEnd(), whose flag stops endedTask from being posted again while it is set. J()
 * numbers tracks the way PlayerSession.selectTrack counts them, so every index it sends except -1
 * selects that track when passed back. A JSONException raised while building a message is rethrown
 * unchecked.
 */
package app.web;

import java.util.List;

import k0.a1_2;
import k0.m0_2;
import k0.p0_2;
import k0.q1_2;
import k0.r0_2;
import k0.r1_2;
import k0.s1_2;
import k0.v1_2;
import k0.v_2;
import k0.w0_2;
import k0.y0_2;
import k0.z0_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q0.e0_2;
import q0.n_2;

import com.google.common.collect.UnmodifiableListIterator;

/**
 * Relaie les rappels du lecteur Media3 sous forme d'evenements JSON via {@link PlayerSession}.
 */
public final class PlayerListener implements z0_2 {

    public final PlayerSession session;

    public PlayerListener(PlayerSession session) {
        this.session = session;
    }

    @Override
    public void y() {
        try {
            session.playing = true;
            session.handler.removeCallbacks(session.timeoutTask);
            session.eventChannel.send("state", new JSONObject()
                    .put("paused", false).put("buffering", false).toString());
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * A false value always reports paused. A true value schedules endedTask, but reports unpaused
     * only after y() has set session.playing, so no unpaused state is sent before then.
     */
    @Override
    public void L(boolean playing) {
        try {
            if (!playing) {
                session.eventChannel.send("state", new JSONObject()
                        .put("paused", true).put("buffering", false).toString());
                return;
            }
            // scheduleEnd returns at once while session.scheduled is true, so calling it on every
            // L(true) posts endedTask only once while the flag stays set.
            session.scheduleEnd();
            if (session.playing) {
                session.eventChannel.send("state", new JSONObject()
                        .put("paused", false).put("buffering", false).toString());
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void b(int state) {
        try {
            // buffering is true only for state 2; every other state, 3 and 4 included, sends
            // false.
            JSONObject event = new JSONObject().put("buffering", state == 2);
            // En lecture effective : pret, playWhenReady, et aucune suppression.
            e0_2 player = session.player;
            player.K();
            // paused is true unless player.Z.e is 3, player.o() is true and player.Z.m is 0; the
            // state argument plays no part in it.
            boolean isPlaying = false;
            if (player.Z.e == 3 && player.o()) {
                player.K();
                if (player.Z.m == 0) isPlaying = true;
            }
            session.eventChannel.send("state", event.put("paused", !isPlaying).toString());
            // ended is sent after the state message, so a receiver sees the update for state 4
            // before the end event.
            if (state == 4) session.eventChannel.send("ended", "{}");
            // 3 = STATE_READY
            if (state == 3) session.scheduleEnd();
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Publie les pistes audio et texte du flux ; les sous-titres dont la
    // langue vaut subtitleMarker sont exclus de la liste.
    @Override
    public void J(s1_2 tracks) {
        try {
            JSONArray audio = new JSONArray();
            JSONArray subs = new JSONArray();
            // Indices count the tracks of each kind across all groups in iteration order, not
            // within one group. Both numberings match the position that selectTrack counts.
            int audioIndex = 0;
            int subIndex = 0;
            // Set only by a selected listed text track, so the 'Aucun' entry is active exactly
            // when none of them is; a selected marker track leaves it false.
            boolean textActive = false;
            // Example: an audio group of 2 tracks, then a text group holding a marker track and
            // one other, gives audio indices 0 and 1 and text entries -1 ('Aucun') and 1, because
            // the marker uses up 0.
            UnmodifiableListIterator groups = tracks.h.listIterator(0);
            while (groups.hasNext()) {
                r1_2 g = (r1_2) groups.next();
                for (int i = 0; i < g.h; i++) {
                    v_2 f = g.i.k[i];
                    // The label falls back from f.i to f.j to 'Piste', so a track with neither is
                    // labelled 'Piste'; audio labels also get ' (f.p)' appended when f.p is set.
                    String label = f.i != null ? f.i : (f.j != null ? f.j : "Piste");
                    // Groups are sorted on the same field that selectTrack compares with
                    // trackType: 1 goes to the audio list and 3 to the text list, and any other
                    // value is skipped without being counted.
                    if (g.i.j == 1) {
                        audio.put(new JSONObject()
                                .put("index", audioIndex++)
                                .put("label", label + (f.p != null ? " (" + f.p + ")" : ""))
                                .put("language", f.j != null ? f.j : "")
                                .put("active", g.l[i]));
                    } else if (g.i.j == 3 && !session.subtitleMarker.equals(f.j)) {
                        if (g.l[i]) textActive = true;
                        subs.put(new JSONObject()
                                .put("index", subIndex++)
                                .put("label", label)
                                .put("active", g.l[i]));
                    } else if (g.i.j == 3) {
                        // A marker track is not listed but keeps its place in selectTrack's count.
                        subIndex++;
                    }
                }
            }
            // 'Aucun' with index -1 goes first, then the collected text tracks in their order;
            // selectTrack matches no track for -1.
            JSONArray sub = new JSONArray();
            sub.put(new JSONObject().put("index", -1).put("label", "Aucun").put("active", !textActive));
            for (int i = 0; i < subs.length(); i++) sub.put(subs.get(i));
            session.eventChannel.send("tracks", new JSONObject().put("audio", audio).put("text", sub).toString());
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void k(n_2 error) {
        try {
            // As in y(), the pending timeoutTask is cancelled, so it does not run after an error
            // has been reported.
            session.handler.removeCallbacks(session.timeoutTask);
            int code;
            // Example: error.h 2004 sends code 2 with the message 'ERROR_CODE_IO_BAD_HTTP_STATUS :
            // ' followed by getMessage(), or by nothing when that is null; 1003 falls to the
            // default and sends 3.
            switch (error.h) {
                case 2001: case 2002: case 2004: code = 2; break; // reseau / HTTP
                case 3003: case 4005:            code = 4; break; // format non supporte
                default:                         code = 3; break;
            }
            session.eventChannel.send("error", new JSONObject()
                    .put("code", code)
                    .put("message", describeExoError(error.h) + " : " + (error.getMessage() == null ? "" : error.getMessage()))
                    .toString());
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Gives the constant name for a known Media3 playback error code; an unknown code at or above
     * 1000000 reads 'custom error code', and any other, such as 1005 or 0, reads 'invalid error
     * code'. It only feeds the message text, not the numeric code.
     */
    private static String describeExoError(int code) {
        switch (code) {
            case 1000: return "ERROR_CODE_UNSPECIFIED";
            case 1001: return "ERROR_CODE_REMOTE_ERROR";
            case 1002: return "ERROR_CODE_BEHIND_LIVE_WINDOW";
            case 1003: return "ERROR_CODE_TIMEOUT";
            case 1004: return "ERROR_CODE_FAILED_RUNTIME_CHECK";
            case 2000: return "ERROR_CODE_IO_UNSPECIFIED";
            case 2001: return "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED";
            case 2002: return "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT";
            case 2003: return "ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE";
            case 2004: return "ERROR_CODE_IO_BAD_HTTP_STATUS";
            case 2005: return "ERROR_CODE_IO_FILE_NOT_FOUND";
            case 2006: return "ERROR_CODE_IO_NO_PERMISSION";
            case 2007: return "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED";
            case 2008: return "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE";
            case 3001: return "ERROR_CODE_PARSING_CONTAINER_MALFORMED";
            case 3002: return "ERROR_CODE_PARSING_MANIFEST_MALFORMED";
            case 3003: return "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED";
            case 3004: return "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED";
            case 4001: return "ERROR_CODE_DECODER_INIT_FAILED";
            case 4002: return "ERROR_CODE_DECODER_QUERY_FAILED";
            case 4003: return "ERROR_CODE_DECODING_FAILED";
            case 4004: return "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES";
            case 4005: return "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED";
            case 5001: return "ERROR_CODE_AUDIO_TRACK_INIT_FAILED";
            case 5002: return "ERROR_CODE_AUDIO_TRACK_WRITE_FAILED";
            case 5003: return "ERROR_CODE_AUDIO_TRACK_OFFLOAD_WRITE_FAILED";
            case 6000: return "ERROR_CODE_DRM_UNSPECIFIED";
            case 6001: return "ERROR_CODE_DRM_SCHEME_UNSUPPORTED";
            case 6002: return "ERROR_CODE_DRM_PROVISIONING_FAILED";
            case 6003: return "ERROR_CODE_DRM_CONTENT_ERROR";
            case 6004: return "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED";
            case 6005: return "ERROR_CODE_DRM_DISALLOWED_OPERATION";
            case 6006: return "ERROR_CODE_DRM_SYSTEM_ERROR";
            case 6007: return "ERROR_CODE_DRM_DEVICE_REVOKED";
            case 6008: return "ERROR_CODE_DRM_LICENSE_EXPIRED";
            case 7000: return "ERROR_CODE_VIDEO_FRAME_PROCESSOR_INIT_FAILED";
            case 7001: return "ERROR_CODE_VIDEO_FRAME_PROCESSING_FAILED";
            default:
                return code >= 1000000 ? "custom error code" : "invalid error code";
        }
    }

    // Transmet les sous-titres courants a la SubtitleView.
    @Override
    public void s(m0.c_2 cueGroup) {
        // The list is kept on session.cues and the same reference is handed to the view.
        session.cues = cueGroup.h;
        session.subtitleView.setCues(session.cues);
    }

    /**
     * The callbacks from here on have empty bodies, so their player events produce no message.
     */
    @Override
    public void B(k0.p_2 value) {}

    @Override
    public void C(boolean value) {}

    @Override
    public void D(List cues) {}

    @Override
    public void F(y0_2 value) {}

    @Override
    public void G(int value, boolean flag) {}

    @Override
    public void H(int value, boolean flag) {}

    @Override
    public void I(v1_2 value) {}

    @Override
    public void a(int value) {}

    @Override
    public void c(int value) {}

    @Override
    public void e(n_2 error) {}

    @Override
    public void h() {}

    @Override
    public void j(q1_2 value) {}

    @Override
    public void l() {}

    @Override
    public void n(r0_2 value) {}

    @Override
    public void o(p0_2 value) {}

    @Override
    public void p(int reason, a1_2 oldPosition, a1_2 newPosition) {}

    @Override
    public void q(m0_2 item, int reason) {}

    @Override
    public void r(int width, int height) {}

    @Override
    public void u() {}

    @Override
    public void w(w0_2 value) {}

    @Override
    public void x(boolean value) {}

    // Relance l'exception sans avoir a la declarer.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so a checked exception passes through unchanged;
        // the RuntimeException return type only lets callers write throw sneakyThrow(e) so the
        // compiler sees that path end.
        throw (T) thrown;
    }
}
