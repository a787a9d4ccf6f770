/*
 * An abstract activity that leads the user from the location permission check, through the GPS
 * check, to continuous location updates. Each update is passed to onLocationReceived(), and
 * onLocationRequested() is called once updates start. Denials of the permission or of both
 * providers close the screen only when finishOnDenied is true; otherwise the screen stays open
 * without updates. The tracker is stopped in onStop and onDestroy, and onStart resumes it only
 * while the tracking flag is set.
 */
package ru.beltanix.SmartTransport.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import alnolia.LocationPermissionHelper;
import alnolia.LocationTracking;
import alnolia.LocationUpdateListener;
import alnolia.TrackingParams;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public abstract class BaseLocationActivity extends AppCompatActivity {

    public LocationManager locationManager;
    public LocationTracking.Tracker locationTracker;
    public boolean tracking = false;

    /**
     * When true, a refused permission or disabled providers end the activity; when false, the
     * activity stays open with no updates.
     */
    public boolean finishOnDenied = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // One tracker per activity, created here, so its use in onStart, onStop and onDestroy
        // relies on onCreate having run first.
        locationTracker = LocationTracking.with(this).tracker();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops updates so that the listener, which holds this activity, no longer receives
        // locations after destroy.
        locationTracker.stop();
    }

    public abstract void onLocationRequested();

    public abstract void onLocationReceived(Location location);

    /**
     * Entry point: without fine location, the request goes through the helper, and the answer
     * arrives in onRequestPermissionsResult or onActivityResult; with it, the flow moves straight
     * to the GPS check.
     */
    public void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LocationPermissionHelper.requestLocationPermission(this);
        } else {
            checkGpsAndLocate();
        }
    }

    public final void checkGpsAndLocate() {
        // Only GPS is checked here, but after the disabled-GPS dialog the network provider is
        // accepted as well.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            startLocationUpdates();
        }else
            LocationPermissionHelper.showGpsDisabledDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getLocationManager(BaseLocationActivity.this).isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                        resumeLocating(BaseLocationActivity.this);
                    else
                        if(finishOnDenied)
                            finish();
                }
            });
    }

    public Location getLastLocation(){
        return locationTracker.getLastLocation();
    }

    public static LocationManager getLocationManager(BaseLocationActivity activity){
        return activity.locationManager;
    }

    public static void resumeLocating(BaseLocationActivity activity) {
        activity.startLocationUpdates();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The same request code is handled in onRequestPermissionsResult, so both result paths end
        // in startLocationUpdates or finish.
        if (requestCode == 11122) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                startLocationUpdates();
            else
                if(finishOnDenied)
                finish();
        } else if (requestCode == 11123){
            // Either provider being on is enough to start; only when both are off can the screen
            // close.
            boolean net = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ,
            gps =locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ;
            if (!net && !gps) {
                if(finishOnDenied)
                    finish();
            } else
                startLocationUpdates();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission is still missing here and the screen is set to close; otherwise the branch
        // below handles the refusal.
        if (requestCode == 11122 && grantResults != null && finishOnDenied &&
                ContextCompat.checkSelfPermission(
                        this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if(finishOnDenied)
                finish();
            else
                startLocationUpdates();

        } else if (requestCode == 11122) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                startLocationUpdates();
            else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                if(finishOnDenied)
                    finish();
            } else
                LocationPermissionHelper.showSettingsDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       if(finishOnDenied)
                            finish();
                    }
                });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only resumes updates here if setTracking(true) was called; updates started through
        // startLocationUpdates alone do not return after onStop.
        if (tracking)
            locationTracker.config(TrackingParams.STANDARD).start(new LocationUpdateListener() {
                @Override
                public void onLocationUpdated(Location location) {
                    BaseLocationActivity.this.onLocationReceived(location);
                }
            });
    }

    @Override
    public void onStop() {
        super.onStop();
        locationTracker.stop();
    }

    public boolean isTracking() {
        return tracking;
    }

    /**
     * Starts or stops updates at once and records the choice, so onStart knows whether to resume
     * after the activity returns from the background.
     */
    public void setTracking(boolean tracking) {
        this.tracking = tracking;
        if (this.tracking)
            locationTracker.config(TrackingParams.STANDARD).start(new LocationUpdateListener() {
                @Override
                public void onLocationUpdated(Location location) {
                    BaseLocationActivity.this.onLocationReceived(location);
                }
            });
        else
            locationTracker.stop();
    }

    /**
     * Starts updates regardless of the tracking flag, then calls onLocationRequested, which may
     * run before the first location arrives.
     */
    public final void startLocationUpdates() {
        locationTracker.config(TrackingParams.STANDARD).start(new LocationUpdateListener() {
            @Override
            public void onLocationUpdated(Location location) {
                BaseLocationActivity.this.onLocationReceived(location);
            }
        });
        onLocationRequested();
    }
}
