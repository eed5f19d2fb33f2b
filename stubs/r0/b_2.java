package r0;

/** Stand-in for the media player library's analytics event time. */
public final class b_2 {
    public final long realtimeMs = android.os.SystemClock.elapsedRealtime();
}
