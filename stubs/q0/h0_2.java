package q0;

/** Stand-in for the media player library's playback info update, with its discontinuity reason. */
public final class h0_2 {
    public final b1_2 info;
    public int reason;

    public h0_2(b1_2 info) {
        this.info = info;
    }

    /**
     * Unlike the library, which flags a pending change and keeps an earlier reason, this stub only
     * stores the reason.
     */
    public void a(int reason) {
        this.reason = reason;
    }
}
