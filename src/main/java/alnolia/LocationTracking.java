/*
 * Registers one listener for GPS and network location updates and also answers with the freshest
 * known fix. LocationTracking only holds the Context. tracker() builds a Tracker around the system
 * LocationManager; config sets its parameters, then start registers it with each enabled provider.
 * Fixes arrive on the main thread through onLocationChanged. They are remembered for
 * getLastLocation and passed to the current LocationUpdateListener until stop is called.
 */
package alnolia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Device location from Android's LocationManager, GPS and network providers together.
 */
public class LocationTracking {
    private final Context context;

    private LocationTracking(Context context) {
        this.context = context;
    }

    public static LocationTracking with(Context context) {
        return new LocationTracking(context);
    }

    public Tracker tracker() {
        return new Tracker((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }

    public static class Tracker implements LocationListener {
        private final LocationManager locationManager;
        /**
         * Interval and minimum distance are read only when start registers, so a config call after
         * start takes effect on the next start.
         */
        private TrackingParams params = TrackingParams.STANDARD;
        private LocationUpdateListener listener;
        private Location lastLocation;

        Tracker(LocationManager locationManager) {
            this.locationManager = locationManager;
        }

        public Tracker config(TrackingParams params) {
            this.params = params;
            return this;
        }

        /**
         * Replaces an earlier listener. Without the location permission or an enabled provider
         * nothing arrives.
         */
        @SuppressLint("MissingPermission")
        public void start(LocationUpdateListener listener) {
            // Removes earlier registrations first, so a second start replaces the earlier ones
            // rather than adding to them.
            stop();
            this.listener = listener;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                try {
                    // A provider that is off at this moment is skipped and is not registered later
                    // if it is switched on, since onProviderEnabled does nothing.
                    if (locationManager.isProviderEnabled(provider))
                        locationManager.requestLocationUpdates(provider, params.intervalMs, params.distanceMeters, this, Looper.getMainLooper());
                } catch (SecurityException | IllegalArgumentException e) {
                    // no permission or no such provider on this device
                }
            }
        }

        public void stop() {
            // The saved lastLocation survives stop, so getLastLocation can still return it
            // afterwards.
            listener = null;
            locationManager.removeUpdates(this);
        }

        /**
         * The newest of the fixes received and the providers' last known ones, or null.
         */
        @SuppressLint("MissingPermission")
        public Location getLastLocation() {
            Location best = lastLocation;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                try {
                    Location l = locationManager.getLastKnownLocation(provider);
                    // Only a strictly newer time wins, so on equal times a fix received through
                    // onLocationChanged beats a cached one. For example, a received fix at time
                    // 1000 and a GPS cache entry at 2000 give the GPS one.
                    if (l != null && (best == null || l.getTime() > best.getTime()))
                        best = l;
                } catch (SecurityException | IllegalArgumentException e) {
                    // no permission or no such provider on this device
                }
            }
            return best;
        }

        @Override
        public void onLocationChanged(Location location) {
            lastLocation = location;
            if (listener != null)
                listener.onLocationUpdated(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
