package q0;

/** Stand-in for the media player library's supplier of a builder part: kind a, value b. */
public final class o_2 {
    public final int a;
    public final Object b;

    public o_2(int a, Object b) {
        this.a = a;
        this.b = b;
    }
}
