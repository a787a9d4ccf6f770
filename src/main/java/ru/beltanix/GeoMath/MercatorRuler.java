/*
 * Pixel-space geometry on Mercator positions: point-to-segment distances with different rules for
 * projections past either end, capped point-to-point distances, pixel/meter conversion through
 * GeoRuler, and heading angles. The segment functions share one scheme. Each projects the point
 * onto the segment with dot products and rounds the foot to whole pixels. It then measures to that
 * foot or to an endpoint, or returns Double.MAX_VALUE when that side is excluded.
 */
package ru.beltanix.GeoMath;

public class MercatorRuler {

    // проекция точки на отрезок округляется до целых значений
    public static double getDistanceToLine(MercPosition p, MercPosition p0, MercPosition p1)
    {
        MercPosition v = new MercPosition();
        v.setX(p1.getX() - p0.getX());
        v.setY(p1.getY() - p0.getY());
        MercPosition w = new MercPosition();
        w.setX(p.getX() - p0.getX());
        w.setY(p.getY() - p0.getY());

        // A non-positive c1 means the point lies at or behind p0 along the segment; a zero-length
        // segment also lands here and returns the distance to p0.
        double c1 = getVectorDotProduct(w, v);

        if ( c1 <= 0.0 ) // проекция до начала отрезка - расстояние до p0
            return getDistanceBetweenMercPostions(p, p0);

        // c2 is the squared segment length; once c1 reaches it, the projection lies at or past p1.
        double c2 = getVectorDotProduct(v, v);
        if ( c2 <= c1 )
            return getDistanceBetweenMercPostions(p, p1);

        // b is the fraction along the segment and lies strictly between 0 and 1 here. For example,
        // p0=(0,0), p1=(10,0) and p=(4,3) give c1=40, c2=100, b=0.4, foot (4,0) and distance 3.
        double b = c1 / c2;
        v.setX(Integer.valueOf((int) Math.round(v.getX() * b)));
        v.setY(Integer.valueOf((int) Math.round(v.getY() * b)));
        
        MercPosition pb = new MercPosition(p0.getX() + v.getX(), p0.getY() + v.getY());
        return getDistanceBetweenMercPostions(p, pb);
    }

    // проекция точки на отрезок округляется до целых значений
    // точка, проецирующаяся до начала отрезка A, не учитывается
    public static double getDistanceToLineNoAYesB(MercPosition p, MercPosition pA, MercPosition pB)
    {
         // направление дороги (A,B)
        MercPosition v = new MercPosition();
        // Uses the same projection as getDistanceToLine, but a point behind A, including any point
        // when A equals B, gives Double.MAX_VALUE instead of the distance to A.
        v.setX(pB.getX() - pA.getX());
        v.setY(pB.getY() - pA.getY());
        // вектор от начала до точки
        MercPosition w = new MercPosition();
        w.setX(p.getX() - pA.getX());
        w.setY(p.getY() - pA.getY());

        double d;
        double c1 = getVectorDotProduct(w, v);

        if (c1 <= 0) // проекция до начала отрезка - участок не подходит
            d = Double.MAX_VALUE;
        else
        {
            double c2 = getVectorDotProduct(v, v); // квадрат длины отрезка

            if (c2 <= c1) // проекция за концом отрезка - расстояние до B
                d= getDistanceBetweenMercPostions(p, pB);
            else
            {

                double b = c1 / c2;
                v.setX((int) Math.round(v.getX() * b));
                v.setY((int) Math.round(v.getY() * b));
                MercPosition pT = new MercPosition(pA.getX() + v.getX(), pA.getY() + v.getY());
                d= getDistanceBetweenMercPostions(p, pT);
            }
        }
        
        return d;
    }

    // проекция точки на отрезок округляется до целых значений
    // точка, проецирующаяся за конец отрезка B, не учитывается
    public static double getDistanceToLineYesANoB(MercPosition p, MercPosition pA, MercPosition pB)
    {
        // направление дороги (A,B)
        MercPosition v = new MercPosition();
        // Mirror of getDistanceToLineNoAYesB: points behind A measure to A, and points at or past
        // B give Double.MAX_VALUE.
        v.setX(pB.getX() - pA.getX());
        v.setY(pB.getY() - pA.getY());
        // вектор от начала до точки
        MercPosition w = new MercPosition( 0,0);
        w.setX(p.getX() - pA.getX());
        w.setY(p.getY() - pA.getY());
        double c1 = getVectorDotProduct(w, v);
        if (c1 <= 0) // проекция до начала отрезка - расстояние до A
            return getDistanceBetweenMercPostions(p, pA);
        double c2 = getVectorDotProduct(v,v);
        if (c2 <= c1)
            return Double.MAX_VALUE;
        double b = c1 / c2;
        v.setX ((int)Math.round( v.getX() * b ));
        v.setY((int)Math.round(v.getY() * b));
        MercPosition pT = new MercPosition(pA.getX() + v.getX(), pA.getY() + v.getY());
        return getDistanceBetweenMercPostions(p, pT);
    }


    // учитываются только точки, проецирующиеся внутрь отрезка
    public static double getDistanceToLineNoANoB(MercPosition p, MercPosition pA, MercPosition pB)
    {
        // Starts at Double.MAX_VALUE and is replaced only when the projection falls strictly
        // inside the segment, so both ends and a zero-length segment are excluded.
        double d = Double.MAX_VALUE;
        // направление дороги (A,B)
        MercPosition v = new MercPosition();
        v.setX(pB.getX() - pA.getX());
        v.setY(pB.getY() - pA.getY());
        // вектор от начала до точки
        MercPosition w = new MercPosition();
        w.setX(p.getX() - pA.getX());
        w.setY(p.getY() - pA.getY());

        double c1 = getVectorDotProduct(w, v);

        if (c1 > 0) // проекция не до начала отрезка
        {
            double c2 = getVectorDotProduct(v, v);
            if (!(c2 <= c1)) // проекция не за концом отрезка
            {
                double b = c1 / c2;
                v.setX((int) Math.round(v.getX() * b));
                v.setY((int) Math.round(v.getY() * b));
                MercPosition pT = new MercPosition(pA.getX() + v.getX(), pA.getY() + v.getY());
                d = getDistanceBetweenMercPostions(p, pT);
            }
        }
        return d;
    }

    private static double getVectorDotProduct(MercPosition u, MercPosition v)
    {
        return u.getX() * v.getX() + u.getY() * v.getY();
    }

    /**
     * When either component exceeds 30000 in absolute value, the result is exactly 30000 rather
     * than the true length; otherwise it is the Euclidean length.
     */
    private static double getVectorNorm(MercPosition v)
    {
        // длина ограничена значением 30000
        if (Math.abs(v.getX()) > 30000 | Math.abs(v.getY()) > 30000)
            return 30000;
        else
            return Math.sqrt(getVectorDotProduct(v, v));
    }

    public static double getDistanceBetweenMercPostions(MercPosition u, MercPosition v)
    {
        MercPosition t = new MercPosition();
        t.setX(u.getX() - v.getX());
        t.setY(u.getY() - v.getY());
        return MercatorRuler.getVectorNorm(t);
    }
    
    /**
     * Unprojects both points at the given zoom and measures the geographic distance between them
     * with GeoRuler.
     */
    public static double getMetersBetweenMercPositions(MercPosition mp1, MercPosition mp2, int zoom)
    {
        GeoPosition gp1 = mp1.toGeoPosition(zoom);
        GeoPosition gp2 = mp2.toGeoPosition(zoom);
        return GeoRuler.getMetersBetweenGeoPositions(gp1, gp2);
    }
    
    //Вычисляет число пикселей, соответствующее заданному числу метров.
    public static double getMercRangeFromMeters(MercPosition mp, int zoom, int meters)
    {
        // Samples a 300 by 400 pixel offset from mp, 500 pixels long, and measures it in meters to
        // get the local scale.
        MercPosition delta = new MercPosition(300, 400);
        MercPosition mp2 = new MercPosition();
        mp2 = mp2.addMercPositions(delta, mp);
        double dist = GeoRuler.getMetersBetweenGeoPositions(mp.toGeoPosition(zoom), mp2.toGeoPosition(zoom));
        // For example, if that 500-pixel offset measures 100 m, then 20 meters give 500 / 100 * 20
        // = 100 pixels.
        return delta.getLength()/dist* meters;
    }
    
    /**
     * Returns the integer heading from mp0 to mp1 in degrees 0..359, measured from +x toward +y;
     * because y grows south, angles turn clockwise from east on the map.
     */
    public static int getDirection(MercPosition mp0, MercPosition mp1)
    {
        int dir;
        double a = mp1.getX()-mp0.getX();
        double b = mp1.getY()-mp0.getY();
        // a=0 is handled separately to avoid dividing by zero: straight up gives 270, and straight
        // down or identical points give 90.
        if (a!=0)
            dir = (int)(Math.atan(b/a)*180/Math.PI);
        else if (b<0)
            dir = 270;
        else
            dir = 90;
        // atan only covers -90..90, so leftward vectors are shifted by 180 and rightward-upward
        // ones by 360 into range. For example, (1,-1) gives -45+360=315, and (-1,1) gives
        // -45+180=135.
        if (a<0)
            dir += 180; 
        if (a>0 && b<0)
            dir += 360;
        return dir % 360;
    }

    /**
     * Computes the same heading as getDirection but without truncating to whole degrees, so the
     * result lies in [0, 360).
     */
    public static double getFloatDirection(MercPosition mp0, MercPosition mp1)
    {
        double dir;
        double a = mp1.getX()-mp0.getX();
        double b = mp1.getY()-mp0.getY();
        if (a!=0)
            dir = (Math.atan(b/a)*180/Math.PI);
        else if (b<0)
            dir = 270;
        else
            dir = 90;
        if (a<0)
            dir += 180;
        if (a>0 && b<0)
            dir += 360;
        return dir % 360;
    }

}
