package e;

/** Stand-in for AndroidX's compat activity context-available listener, holding its activity. */
public final class m_2 {
    public final Object a;

    public m_2(Object a) {
        this.a = a;
    }
}
