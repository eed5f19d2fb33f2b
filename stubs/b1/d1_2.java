package b1;

/** Stand-in for the media player library's shuffle order; the stand-in player plays in order. */
public final class d1_2 {
}
