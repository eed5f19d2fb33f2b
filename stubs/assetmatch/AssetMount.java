package assetmatch;

/** Stand-in for AndroidX webkit's asset loader path matcher: a host and path prefix served by a handler. */
public final class AssetMount {
    public final String authority;
    public final String pathPrefix;
    public final boolean httpEnabled;
    public final AssetTarget handler;

    public AssetMount(String authority, String pathPrefix, boolean httpEnabled, AssetTarget handler) {
        this.authority = authority;
        this.pathPrefix = pathPrefix;
        this.httpEnabled = httpEnabled;
        this.handler = handler;
    }
}
