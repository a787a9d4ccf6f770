/*
 * Callback that Tracker calls with each fix while it is started.
 */
package alnolia;

import android.location.Location;

/**
 * Receives each new location of the device.
 */
public interface LocationUpdateListener {
    void onLocationUpdated(Location location);
}
