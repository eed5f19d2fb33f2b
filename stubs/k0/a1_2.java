package k0;

/** Stand-in for the media player library's a position info value, passed to listener callbacks that ignore it. */
public final class a1_2 {
}
