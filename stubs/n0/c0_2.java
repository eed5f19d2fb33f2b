package n0;

/** Stand-in for the media player library's time conversions; the unset time is kept as is. */
public final class c0_2 {
    private static final long TIME_UNSET = -9223372036854775807L;

    public static long K(long ms) {
        return ms == TIME_UNSET || ms == Long.MIN_VALUE ? ms : ms * 1000;
    }

    public static long W(long us) {
        return us == TIME_UNSET || us == Long.MIN_VALUE ? us : us / 1000;
    }
}
