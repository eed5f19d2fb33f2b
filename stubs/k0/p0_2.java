package k0;

/** Stand-in for the media player library's a device info value, passed to listener callbacks that ignore it. */
public final class p0_2 {
}
