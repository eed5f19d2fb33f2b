package e;

/** Stand-in for AndroidX's compat activity saved-state provider, holding its activity. */
public final class l_2 {
    public final Object a;

    public l_2(Object a) {
        this.a = a;
    }
}
