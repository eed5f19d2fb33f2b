package k0;

/** Stand-in for the media player library's format: label i, language j, and p, shown in brackets after an audio label. */
public final class v_2 {
    public final String i;
    public final String j;
    public final String p;

    public v_2(String i, String j, String p) {
        this.i = i;
        this.j = j;
        this.p = p;
    }
}
