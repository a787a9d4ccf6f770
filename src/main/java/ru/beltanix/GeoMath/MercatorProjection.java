/*
 * Converts between latitude/longitude degrees and integer Mercator pixel coordinates for a world
 * 256·2^zoom pixels wide, with latitude and longitude 0 at its centre (width/2, width/2). Each
 * conversion recomputes the width and pixels-per-degree from the zoom.
 */
package ru.beltanix.GeoMath;

public class MercatorProjection
{
    public  static GeoPosition getLatLngFromMerc(MercPosition mp, int zoom)
    {
        double lat;

        double lng;

        double merc_width;

        double merc_c;

        // At zoom 0 the width is 256 and merc_c is about 0.711 pixels per degree, so x = 128 maps
        // to longitude 0.
        merc_width = (1 << zoom) * 256;
        merc_c = merc_width / 360.0;
        lng = (mp.getX() - merc_width / 2) / merc_c;
        lat = Math.atan(Math.sinh((merc_width / 2 - mp.getY()) / merc_c / 180 * Math.PI)) / Math.PI * 180;
        return new GeoPosition(lat, lng);
    }

    public static MercPosition getMercFromLatLng(GeoPosition gp, int zoom) {
        MercPosition position;

        double merc_x;
        double merc_y;
        double merc_width;
        double merc_c;
        // Inputs outside latitude 5..85 or longitude 5..175 are not projected and yield (0,0).
        if (gp.getLatitude() > 85. || gp.getLatitude() < 5. || gp.getLongitude() > 175. || gp.getLongitude() < 5.) {
            position = new MercPosition(0, 0);
        }
        else {
            double lng = gp.getLongitude();
            double lat = gp.getLatitude();
            merc_width = (1 << zoom) * 256;
            merc_c = merc_width / 360.0;
            merc_x = merc_width / 2 + lng * merc_c;
            merc_y = merc_width / 2 - Math.log(Math.tan(Math.PI / 4 + lat / 180 * Math.PI / 2)) * 180 / Math.PI * merc_c;
            // Casting truncates toward zero, so fractional pixels are dropped.
            int x = (int) merc_x;
            int y = (int) merc_y;
            position = new MercPosition(x, y);
        }
        return position;
    }

    public static MercatorParams getMercatorParams(int zoom)
    {
        int merc_width = (1 << zoom) * 256;
        double merc_c = merc_width / 360.0;
        
        return new MercatorParams(merc_c,merc_width);
    }
}
