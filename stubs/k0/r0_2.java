package k0;

/** Stand-in for the media player library's a media metadata value, passed to listener callbacks that ignore it. */
public final class r0_2 {
}
