package q0;

/** Stand-in for the media player library's playback error, with its error code h. */
public final class n_2 extends Exception {
    public final int h;

    public n_2(String message, int h) {
        super(message);
        this.h = h;
    }
}
