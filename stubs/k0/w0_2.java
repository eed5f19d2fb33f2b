package k0;

/** Stand-in for the media player library's a commands value, passed to listener callbacks that ignore it. */
public final class w0_2 {
}
