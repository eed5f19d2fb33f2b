package k0;

/** Stand-in for the media player library's an audio attributes value, passed to listener callbacks that ignore it. */
public final class p_2 {
}
