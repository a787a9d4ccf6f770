/*
 * Mutable latitude/longitude pair in degrees that converts itself to Mercator pixel coordinates at
 * a given zoom through MercatorProjection. It also gives a rough squared distance for comparing
 * nearness, and it compares by exact coordinate equality.
 */
package ru.beltanix.GeoMath;

public class GeoPosition
{
	public  final static GeoPosition NULL_POSITION = new GeoPosition(0,0);
    
    public GeoPosition(double lat, double lon)
    {
        latitude = lat;
        longitude = lon;
    }


    private double latitude;

    public double getLatitude()
    {
        return latitude;
    }

    public void setLatitude(double value)
    {
        latitude = value;
    }

    private double longitude;

    public double getLongitude()
    {
        return longitude;
    }

    public void setLongitude(double value)
    {
        longitude = value;
    }

    public MercPosition toMercPosition(int parZoom)
    {
        return MercatorProjection.getMercFromLatLng(this, parZoom);
    }

    public double getSquaredDistanceTo(GeoPosition pos2)
    {
        // The latitude difference is weighted by 4 before adding, so the result ranks nearness
        // rather than measuring it. For example, a 1° latitude gap and a 2° longitude gap give 4*1
        // + 4 = 8.
        return (pos2.getLatitude() - this.getLatitude()) * (pos2.getLatitude() - this.getLatitude()) * 4 +
               (pos2.getLongitude() - this.getLongitude()) * (pos2.getLongitude() - this.getLongitude());
    }
    
    @Override
    public boolean equals(Object obj)
    {
    	boolean ret = false;
    	if (obj instanceof GeoPosition) {
    		GeoPosition pos = (GeoPosition)obj;
    		ret = (pos.getLatitude()==this.latitude && pos.getLongitude() == this.longitude);
    	}
    	return ret;    	
    }
}
