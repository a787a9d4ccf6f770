package alnolia;

import java.io.InputStream;

/**
 * Writes tiles to an offline cache.
 */
public interface TileWriter {
    /**
     * Saves the tile data read from the given stream.
     * @param aTileSource the tile source requesting the tile.
     * @param zoomLevel the tile to save.
     * @param aTileStream The input stream containing tile data.
     * @return a boolean indicating whether the tile has been saved.
     */
    boolean saveTile(org.osmdroid.tileprovider.tilesource.a aTileSource, final TileIndex zoomLevel, InputStream aTileStream);

     void flush();

}
