package k0;

/** Stand-in for the media player library's a playback parameters value, passed to listener callbacks that ignore it. */
public final class y0_2 {
}
