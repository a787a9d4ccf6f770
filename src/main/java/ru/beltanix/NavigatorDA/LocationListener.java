/*
 * Tracks the latest position reported by one Android location provider and whether that provider
 * can currently be used. The constructor registers this object with the LocationManager and takes
 * starting coordinates from the last known location. After that, platform callbacks keep the
 * position and the enabled flag up to date. NavigatorDA reads isEnabled, isCoordinatesDefined and
 * the coordinates to choose between the GPS and network sources. Because the instance is itself
 * the registered listener, updates continue until it is passed to removeUpdates.
 */
package ru.beltanix.NavigatorDA;

import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

class LocationListener implements android.location.LocationListener, OnCoordinateGetter
{
    private boolean enabled;
    private String nameProvider;
    private double latitude;
    private double longitude;

    /**
     * Starts as false and is never reset once set; it becomes true through a usable last-known
     * location or through any onLocationChanged call.
     */
    private boolean coordinatesDefined = false;

    /**
     * A minimum time and distance of zero ask the platform to deliver every update.
     */
    static private final int UPDATE_DELEY = 0;
    static private final int UPDATE_DISTANCE = 0;

    /**
     * locationManager
     * @param locationManager - Менеджер локации
     * @param nameProvider - "gps" или "network"
     */
    LocationListener(LocationManager locationManager, String nameProvider)
    {
        this.nameProvider = nameProvider;
        // Any exception raised during setup leaves the listener marked disabled.
        try
        {
            enabled = locationManager.isProviderEnabled(nameProvider);

            if (enabled)
            {
                locationManager.requestLocationUpdates(nameProvider, UPDATE_DELEY, UPDATE_DISTANCE, this);

                Location l = locationManager.getLastKnownLocation(nameProvider);

                if (l != null)
                {
                    latitude = l.getLatitude();
                    longitude = l.getLongitude();

                    // A seeded position counts only if latitude or longitude is positive. For
                    // example, (-33.9, 18.4) counts because of its longitude, while (-33.9, -70.6)
                    // is stored but left undefined.
                    if(latitude > 0 || longitude > 0) {
                        coordinatesDefined = true;
                    }
                }
            }
        }
        catch (Exception exception)
        {
            enabled = false;
        }
    }

    @Override
    public void onLocationChanged(Location loc)
    {
        // A live update marks the coordinates as defined whatever their sign.
        if(!coordinatesDefined) coordinatesDefined = true;
        latitude = loc.getLatitude();
        longitude = loc.getLongitude();
    }

    @Override
    public void onProviderDisabled(String provider)
    {
        if (provider != null && provider.equals(nameProvider))
        {
            enabled = false;
        }
    }

    @Override
    public void onProviderEnabled(String provider)
    {
        if (provider != null && provider.equals(nameProvider))
        {
            enabled = true;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
        if (provider != null && provider.equals(nameProvider))
        {
            // Status values not listed here leave enabled unchanged.
            switch (status)
            {
                case LocationProvider.OUT_OF_SERVICE:
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    enabled = false;
                    break;
                case LocationProvider.AVAILABLE:
                    enabled = true;
                    break;
            }
        }
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    public boolean isCoordinatesDefined() {
        return coordinatesDefined;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
