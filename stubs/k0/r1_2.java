package k0;

/** Stand-in for the media player library's track group with its selection: count h, group i, selected l. */
public final class r1_2 {
    public final int h;
    public final k1_2 i;
    public final boolean[] l;

    public r1_2(k1_2 i, boolean[] l) {
        this.h = i.k.length;
        this.i = i;
        this.l = l;
    }
}
