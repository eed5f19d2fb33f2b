package p0;

/** Stand-in for the media player library's HTTP data source factory: user agent b, timeouts c and d (ms), cross-protocol redirects e. */
public final class o_2 {
    public String b;
    public int c;
    public int d;
    public boolean e;
}
