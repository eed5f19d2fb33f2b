package k0;

/** Stand-in for the media player library's track group: type j (1 audio, 3 text) and formats k. */
public final class k1_2 {
    public final int j;
    public final v_2[] k;

    public k1_2(int j, v_2... k) {
        this.j = j;
        this.k = k;
    }
}
