package k0;

/** Stand-in for the media player library's analytics event for a seek. */
public final class a_2 {
    public final r0.b_2 time;
    public final int type;

    public a_2(r0.b_2 time, int type) {
        this.time = time;
        this.type = type;
    }
}
