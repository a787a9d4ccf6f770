/*
 * Converts between latitude/longitude and global pixel coordinates in the Web Mercator projection,
 * and from pixels to tile indices. All the methods share the static tileSize and maxZoom. The map
 * is tileSize shifted left by the zoom level, in pixels, on each side.
 */
package alnolia;

import android.graphics.Point;

import org.osmdroid.util.GeoPoint;

public abstract class TileMath {
    public static int tileSize = 256;
    public static int maxZoom = 22;

    public static double clamp(double some, double min, double max) {
        return Math.min(Math.max(some, min), max);
    }

    public static Point latLonToPixel(double latitude, double longitude, int zoom, Point reuse) {
	    Point reuse1 = reuse;
	    if (reuse == null) {
            reuse1 = new Point();
        }

	    // The ±85.05112878 limit keeps sinLatitude short of ±1, so the logarithm below stays
	    // finite.
	    latitude = clamp(latitude, -85.05112878, 85.05112878);
	    longitude = clamp(longitude, -180.0, 180.0);
	    double x = (longitude + 180.0D) / 360.0D;
	    double sinLatitude = Math.sin(latitude * Math.PI / 180.0D);
	    // For latitude 0, sinLatitude is 0, the log is 0 and y is 0.5, the vertical middle of the
	    // map.
	    double y = (0.5D - Math.log((1.0D + sinLatitude) / (1.0D - sinLatitude)) / (4 * Math.PI));
	    double mapSize = getMapSize(zoom);
	    // Adding 0.5 rounds to the nearest pixel, and the clamp keeps edge values inside the map.
	    // For example, longitude 180 at zoom 1 gives 512.5, which is stored as 511.
	    reuse1.x = (int)clamp(x * mapSize + 0.5D, 0.0D, mapSize - 1.0D);
	    reuse1.y = (int)clamp(y * mapSize + 0.5D, 0.0D, mapSize - 1.0D);
	    return reuse1;
    }

    public static int getMapSize(int zoom) {
        // Zoom levels above maxZoom are capped, so by default the width tops out at 256 << 22.
        return tileSize << (zoom >= getMaxZoom() ? getMaxZoom() : zoom);
    }

    public static GeoPoint pixelToLatLon(int pixelX, int pixelY, int zoom, GeoPoint reuse) {
	    GeoPoint reuse1 = reuse;
	    if (reuse == null) {
            reuse1 = new GeoPoint(0, 0);
        }

	    double mapSize = getMapSize(zoom);
	    double x = clamp(pixelX, 0.0D, mapSize - 1.0D) / mapSize - 0.5D;
	    double y = 0.5D - clamp(pixelY, 0.0D, mapSize - 1.0D) / mapSize;
	    // Inverts the Mercator formula: y of 0 gives atan(1), which is π/4, so the latitude is 90
	    // minus 90, or 0.
	    reuse1.setLatitude(90.0D - 360.0D * Math.atan(Math.exp(-y * 2.0D * Math.PI)) / Math.PI);
	    reuse1.setLongitude(360.0D * x);
	    return reuse1;
    }

    public static Point pixelToTile(int pixelX, int pixelY, Point reuse) {
	    Point point = reuse;
	    if (reuse == null) {
            point = new Point();
        }

	    // Uses integer division, so pixel 300 with 256-pixel tiles lands in tile 1.
	    point.x = pixelX / tileSize;
	    point.y = pixelY / tileSize;
	    return point;
    }

    public static int getMaxZoom() {
        return maxZoom;
    }

    public static int getTileSize() {
        return tileSize;
    }

    public static void setTileSize(int tileSize) {
	    // For 512-pixel tiles, log2 is 9, so maxZoom becomes 21 and tileSize << maxZoom stays at
	    // 2^30. maxZoom is assigned before tileSize.
	    maxZoom = 30 - (int)(Math.log(tileSize) / Math.log(2.0D));
	    TileMath.tileSize = tileSize;
    }
}
