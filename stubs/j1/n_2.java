package j1;

/** Stand-in for the media player library's extractors factory. */
public final class n_2 {
}
