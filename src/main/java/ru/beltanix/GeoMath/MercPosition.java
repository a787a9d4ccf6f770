/*
 * Integer pixel coordinates in the world-wide Mercator plane, where x grows east and y grows
 * south. Instances convert back to latitude/longitude through MercatorProjection, act as 2D
 * vectors in the add and subtract helpers, and report their length and tile index.
 */
package ru.beltanix.GeoMath;

import android.graphics.Point;

public class MercPosition {

    private int x;

    public int getX() {
        return x;
    }

    public void setX(int value) {
        x = value;
    }

    private int y;

    public int getY() {
        return y;
    }

    public void setY(int value) {
        y = value;
    }

    public MercPosition(int valueX, int valueY) {
        x = valueX;
        y = valueY;
    }

    public MercPosition() {
    }

    public GeoPosition toGeoPosition(int zoom)
    {
        return MercatorProjection.getLatLngFromMerc(this, zoom);
    }
    
    public double getLength()
    {
        return Math.sqrt(x*x + y* y);
    }
    
    /**
     * Inclusive test that is true when the straight pixel distance to pos2 is at most accuracy;
     * for example, (0,0) against (3,4) with accuracy 5 counts as near.
     */
    public Boolean isNearEnough(MercPosition pos2, double accuracy)
    {
        if (MercPosition.subMercPositions(this, pos2).getLength()<=accuracy)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    public static MercPosition subMercPositions(MercPosition first, MercPosition second)
    {
        return new MercPosition(first.x - second.x, first.y - second.y);
    }
    
    public static MercPosition subMercPositionPoint(MercPosition first, Point second)
    {
        return new MercPosition(first.x -second.x , first.y - second.y);
    }

    /**
     * Reads only its two arguments and never the receiver, so any instance can be used to call it.
     */
    public MercPosition addMercPositions(MercPosition first, MercPosition second) {
        return new MercPosition(first.x + second.x, first.y + second.y);
    }

    public static MercPosition addMercPositionPoint(MercPosition first, Point second) {
        return new MercPosition(first.x + second.x, first.y + second.y);
    }


    /**
     * Shifting right by 8 divides by 256, the pixel size of one tile, giving the tile column and
     * row; for example, (600, 255) becomes (2, 0).
     */
    public MercPosition tilePoint() {
        return new MercPosition(this.x >> 8, this.y >> 8);
    }
    
    @Override
    public boolean equals(Object obj)
    {
    	boolean ret = false;
    	if (obj instanceof MercPosition) {
    		MercPosition pos = (MercPosition)obj;
    		ret = (pos.getX()==this.x && pos.getY() == this.y);
    	}
    	return ret;    	
    }
}
