package k0;

/** Stand-in for the media player library's a track selection parameters value, passed to listener callbacks that ignore it. */
public final class q1_2 {
}
