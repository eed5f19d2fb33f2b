package r0;

/** Stand-in for the media player library's analytics collector: p while a seek is under way; it keeps no events. */
public final class x_2 {
    public boolean p;

    public b_2 O() {
        return new b_2();
    }

    /**
     * The body is empty; the library's collector sends the event to its listeners.
     */
    public void T(b_2 time, int id, k0.a_2 event) {
    }
}
