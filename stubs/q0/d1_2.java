package q0;

/** Stand-in for the media player library's player message: target, type d, payload e, sent g. */
public final class d1_2 {
    public final Object target;
    public int d;
    public Object e;
    public boolean g;

    public d1_2(Object target) {
        this.target = target;
    }

    public void c() {
        g = true;
    }
}
