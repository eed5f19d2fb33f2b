/*
 * Holds one playback session: it builds the player from two data source factories and the current
 * bufferLevel, attaches video output to surfaceView, and hooks up a PlayerListener that reports
 * through eventChannel. Its fields are public and shared: the listener sets playing and cues and
 * calls scheduleEnd, endedTask is posted and timeoutTask cancelled on handler, and both tasks take
 * this session. The constructor must set both factories before createPlayer runs, because
 * createPlayer reads them along with bufferLevel. selectTrack uses the same per-type numbering as
 * the track lists the listener sends.
 */
package app.web;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.media3.ui.SubtitleView;

import j1.n_2;

import java.util.List;

import k0.k1_2;
import k0.m1_2;
import k0.r1_2;

import q0.a0_2;
import q0.d1_2;
import q0.e0_2;
import q0.m_2;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.UnmodifiableListIterator;

import kotlin.collections.CollectionsKt;

/**
 * Etat d'une session de lecture : le lecteur Media3, ses sources de donnees,
 * son canal d'evenements et ses minuteries.
 */
public final class PlayerSession {
    public final Context context;
    public final SurfaceView surfaceView;
    public final SubtitleView subtitleView;
    public final PlayerEventSink eventChannel;
    /**
     * Tied to the main looper, so tasks posted here, such as endedTask, run on the main thread
     * whatever thread posts them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Langue des pistes de sous-titres externes, exclues de la liste des pistes. */
    public final String subtitleMarker = "zz-ext-sub";

    public e0_2 player;
    public List cues = CollectionsKt.emptyList();
    public final p0.o_2 httpDataSourceFactory;
    public final m_2 dataSourceFactory;
    public boolean playing;
    /**
     * Set by scheduleEnd so that repeated calls do not post endedTask again while it is true.
     */
    public boolean scheduled;
    /**
     * Read only when createPlayer runs, so a changed tier applies to the next player created, not
     * to the current one.
     */
    public TimeoutTier bufferLevel = TimeoutTier.SMALL;

    public final TimeoutTask timeoutTask = new TimeoutTask(this);
    public final EndedTask endedTask = new EndedTask(this);

    public PlayerSession(Context context, SurfaceView surfaceView, SubtitleView subtitleView, PlayerEventSink eventChannel) {
        this.surfaceView = surfaceView;
        this.subtitleView = subtitleView;
        this.eventChannel = eventChannel;
        // Keeps the application context rather than the one passed in; the data sources and the
        // player are built from it.
        this.context = context.getApplicationContext();

        m_2 upstreamSource = new m_2(this.context);
        upstreamSource.c = 2;
        upstreamSource.d = true;
        dataSourceFactory = upstreamSource;

        httpDataSourceFactory = new p0.o_2();
        httpDataSourceFactory.b = "CyraVio/1.0 (Android TV)";
        httpDataSourceFactory.c = 20_000;
        httpDataSourceFactory.d = 20_000;
        httpDataSourceFactory.e = true;

        // player is assigned before the listener is created because the listener's callbacks read
        // session.player.
        player = createPlayer();
        player.l.a(new PlayerListener(this));
    }

    public final e0_2 createPlayer() {
        p0.m_2 dataSource = new p0.m_2(context, httpDataSourceFactory);
        q0.r_2 builder = new q0.r_2(context, dataSourceFactory);
        b1.m_2 mediaSourceFactory = new b1.m_2(dataSource, new n_2());
        b0.g_2.i(!builder.r);
        builder.d = new q0.o_2(1, mediaSourceFactory);
        // The four buffer values are copied from bufferLevel at this moment, passed pairwise to
        // q0.j_2.a under their names, and then passed into the q0.j_2 stored in builder.f.
        TimeoutTier tier = bufferLevel;
        int minBufferMs = tier.minBufferMs;
        int maxBufferMs = tier.maxBufferMs;
        int bufferForPlaybackMs = tier.bufferForPlaybackMs;
        int bufferForPlaybackAfterRebufferMs = tier.bufferForPlaybackAfterRebufferMs;
        q0.j_2.a(bufferForPlaybackMs, 0, "bufferForPlaybackMs", "0");
        q0.j_2.a(bufferForPlaybackAfterRebufferMs, 0, "bufferForPlaybackAfterRebufferMs", "0");
        q0.j_2.a(minBufferMs, bufferForPlaybackMs, "minBufferMs", "bufferForPlaybackMs");
        q0.j_2.a(minBufferMs, bufferForPlaybackAfterRebufferMs, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
        q0.j_2.a(maxBufferMs, minBufferMs, "maxBufferMs", "minBufferMs");
        f1.d_2 allocator = new f1.d_2();
        q0.j_2 loadControl = new q0.j_2(allocator, minBufferMs, maxBufferMs, bufferForPlaybackMs,
                bufferForPlaybackAfterRebufferMs);
        b0.g_2.i(!builder.r);
        builder.f = new q0.o_2(0, loadControl);
        b0.g_2.i(!builder.r);
        // builder.r becomes true only after d and f are assigned, and each of those assignments is
        // preceded by b0.g_2.i(!builder.r).
        builder.r = true;
        e0_2 exoPlayer = new e0_2(builder);
        exoPlayer.K();
        SurfaceView view = surfaceView;
        a0_2 componentListener = exoPlayer.v;
        // When surfaceView is an i1.k_2 it gets its own setup with exoPlayer.P false; any other
        // SurfaceView is used through its holder with P true; a null view ends in E(null) and v(0,
        // 0).
        if (view instanceof i1.k_2) {
            exoPlayer.z();
            exoPlayer.O = (i1.k_2) view;
            d1_2 message = exoPlayer.e(exoPlayer.w);
            b0.g_2.i(!message.g);
            message.d = 10000;
            i1.k_2 videoView = exoPlayer.O;
            b0.g_2.i(!message.g);
            message.e = videoView;
            message.c();
            exoPlayer.O.h.add(componentListener);
            exoPlayer.E(exoPlayer.O.getVideoSurface());
            SurfaceHolder holder = view.getHolder();
            exoPlayer.P = false;
            exoPlayer.N = holder;
            holder.addCallback(componentListener);
            Surface surface = exoPlayer.N.getSurface();
            if (surface != null && surface.isValid()) {
                Rect surfaceFrame = exoPlayer.N.getSurfaceFrame();
                exoPlayer.v(surfaceFrame.width(), surfaceFrame.height());
            } else {
                exoPlayer.v(0, 0);
            }
        } else {
            SurfaceHolder holder;
            if (view == null) {
                holder = null;
            } else {
                holder = view.getHolder();
            }
            exoPlayer.K();
            if (holder == null) {
                exoPlayer.K();
                exoPlayer.z();
                exoPlayer.E(null);
                exoPlayer.v(0, 0);
            } else {
                exoPlayer.z();
                exoPlayer.P = true;
                exoPlayer.N = holder;
                holder.addCallback(componentListener);
                Surface surface = holder.getSurface();
                // A valid surface is passed on together with its frame size; a surface not yet
                // created gives E(null) and v(0, 0), with componentListener already added to the
                // holder.
                if (surface != null && surface.isValid()) {
                    exoPlayer.E(surface);
                    Rect surfaceFrame = holder.getSurfaceFrame();
                    exoPlayer.v(surfaceFrame.width(), surfaceFrame.height());
                } else {
                    exoPlayer.E(null);
                    exoPlayer.v(0, 0);
                }
            }
        }
        return exoPlayer;
    }

    // Selectionne la piste numero index parmi toutes les pistes du type donne.
    public final void selectTrack(int trackType, int index) {
        e0_2 current = player;
        current.K();
        UnmodifiableListIterator groups = current.Z.i.d.h.listIterator(0);
        // position counts the tracks of trackType across all groups, matching J's numbering.
        // Example: with audio groups of 2 and 3 tracks, index 3 passes positions 0 and 1 in the
        // first group and selects track 1 of the second.
        int position = 0;
        while (groups.hasNext()) {
            r1_2 group = (r1_2) groups.next();
            if (group.i.j == trackType) {
                for (int track = 0; track < group.h; track++) {
                    if (position == index) {
                        e0_2 target = player;
                        // Starts from the current target.q() value, adds an m1_2 holding the group
                        // and a one-element index list, and passes the result to target.D.
                        e1.i_2 parameters = target.q();
                        e1.h_2 parametersBuilder = new e1.h_2(parameters);
                        ImmutableList<Integer> trackIndices = ImmutableList.of(track);
                        k1_2 trackGroup = group.i;
                        parametersBuilder.g(new m1_2(trackGroup, trackIndices));
                        target.D(new e1.i_2(parametersBuilder));
                        // Index -1, as sent for 'Aucun', or any index past the last track never
                        // matches, and the method returns without changing anything.
                        return;
                    }
                    position++;
                }
            }
        }
    }

    /**
     * After play is asked: an idle player that still holds items (after an error) is prepared
     * again.
     */
    public final void afterPlay() {
        if (player.Z.e == 1 && !player.m().r()) {
            player.w();
        }
    }

    public final void scheduleEnd() {
        // The early return stops repeated calls from L(true) and b(3) from posting endedTask more
        // than once while scheduled is true.
        if (scheduled) {
            return;
        }
        scheduled = true;
        handler.post(endedTask);
    }
}
