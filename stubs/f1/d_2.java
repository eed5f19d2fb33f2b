package f1;

/** Stand-in for the media player library's buffer allocator. */
public final class d_2 {
}
