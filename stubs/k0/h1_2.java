package k0;

/** Stand-in for the media player library's timeline period: j, the index of its window. */
public final class h1_2 {
    public Object uid;
    public int j;
}
