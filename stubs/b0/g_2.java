package b0;

/** Stand-in for the media player library's checks. */
public final class g_2 {
    public static void i(boolean state) {
        if (!state) {
            throw new IllegalStateException();
        }
    }

    public static void g(boolean argument) {
        if (!argument) {
            throw new IllegalArgumentException();
        }
    }
}
