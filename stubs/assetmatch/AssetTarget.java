package assetmatch;

import assetaccess.AssetPathHandler;

/** Stand-in for AndroidX webkit's assets path handler: the helper that opens the APK's assets. */
public final class AssetTarget {
    public AssetPathHandler helper;
}
