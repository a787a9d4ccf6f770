/*
 * Extends the osmdroid bitmap tile source with a set of host base URLs. Subclasses must build each
 * tile's URL, and randomHost lets them spread requests across the hosts.
 */
package alnolia;

import org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase;

public abstract class MirrorTileSource extends BitmapTileSourceBase {

    public final String[] hosts;

    public MirrorTileSource(String aTileSourceName, int aZoomMinLevel, int aZoomMaxLevel, int aTileSizePixels, String aImageFilenameEnding, String[] aBaseUrl) {
        this(aTileSourceName, aZoomMinLevel, aZoomMaxLevel, aTileSizePixels, aImageFilenameEnding, aBaseUrl, null);
    }


    public MirrorTileSource(String aTileSourceName, int aZoomMinLevel, int aZoomMaxLevel, int aTileSizePixels, String aImageFilenameEnding, String[] aBaseUrl, String aCopyright) {
        super(aTileSourceName, aZoomMinLevel, aZoomMaxLevel, aTileSizePixels, aImageFilenameEnding, aCopyright);
        // Keeps a reference to the caller's array itself rather than a copy.
        hosts = aBaseUrl;
    }

    abstract public String buildUrl(final Tile tile);

    public String randomHost() {
        // Uses the inherited random. An empty array makes nextInt(0) throw
        // IllegalArgumentException.
        return hosts[random.nextInt(hosts.length)];
    }
}
