package k0;

/** Stand-in for the media player library's a video size value, passed to listener callbacks that ignore it. */
public final class v1_2 {
}
