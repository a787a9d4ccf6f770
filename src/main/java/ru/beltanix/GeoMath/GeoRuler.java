package ru.beltanix.GeoMath;

public class GeoRuler {

    public static double getMetersBetweenGeoPositions(GeoPosition p1, GeoPosition p2) {
        double dlon_W;

        double dlon_E;

        double Lsu; //Широта первой точки (рад)
        double Lnu; //Широта второй точки (рад)
        double Lou; //Долгота первой точки со сменой знака (рад)
        double Leu; //Долгота второй точки со сменой знака (рад)
        double q;
        double dphi; //Разность широт в проекции Меркатора
        double dlon; //Разность долгот
        double dist; //Расстояние в метрах

        double lat0 = p1.getLatitude();
        double Lon0 = p1.getLongitude();
        double lat1 = p2.getLatitude();
        double Lon1 = p2.getLongitude();

        // Longitudes are negated and all angles converted from degrees to radians before the
        // rhumb-line formula.
        Lou = -Lon0 / 180 * Math.PI;
        Lsu = lat0 / 180 * Math.PI;
        Leu = -Lon1 / 180 * Math.PI;
        Lnu = lat1 / 180 * Math.PI;

        // Both wrap into [0, 2π) so the shorter way round the globe is chosen below.
        dlon_E = Lou - Leu - 2 * Math.PI * Math.floor((Lou - Leu) / (2 * Math.PI));
        dlon_W = Leu - Lou - 2 * Math.PI * Math.floor((Leu - Lou) / (2 * Math.PI));

        dphi = Math.log(Math.tan(Lnu / 2 + Math.PI / 4) / Math.tan(Lsu / 2 + Math.PI / 4));

        // On nearly equal latitudes dphi tends to 0/0, so the cosine of the latitude is used as
        // the east-west scale instead.
        if (Math.abs((Lnu - Lsu)) < 1.0e-8) {
            q = Math.cos(Lsu);
        }
        else {
            q = (Lnu - Lsu) / dphi;
        }
        if (dlon_W < dlon_E) {
            dlon = -dlon_W;
        }
        else {
            dlon = dlon_E;
        }
        // 6372795 is the Earth radius in metres; the result is the rhumb-line length.
        dist = 6372795 * Math.sqrt((Lnu - Lsu) * (Lnu - Lsu) + q * q * dlon * dlon);
        return dist;
    }

    public static int getDirection(GeoPosition from, GeoPosition to) {
        // Zoom 17 is fixed; direction is computed in Mercator pixels there.
        return MercatorRuler.getDirection(from.toMercPosition(17), to.toMercPosition(17));
    }

    public static double getMetersRangeFromMercPixels(GeoPosition gp, int zoom,
                                                      int pixels) {
        //Converts a number of pixels into meters around the given position
        MercPosition mp = gp.toMercPosition(zoom);
        // Sample offset of 300,400 pixels has length exactly 500, which becomes the pixel side of
        // the metres-per-pixel ratio.
        MercPosition delta = new MercPosition(300, 400);
        MercPosition mp2 = new MercPosition();
        mp2 = mp2.addMercPositions(mp, delta);
        double dist = GeoRuler.getMetersBetweenGeoPositions(mp.toGeoPosition(zoom), mp2.toGeoPosition(zoom));
        // Example: if 500 px span 250 m, 10 pixels give 5 m.
        return pixels * dist / delta.getLength();
    }

}
