package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the legacy Places Place (play-services-places is not served).
 */
public interface Place {
    CharSequence getName();

    CharSequence getAddress();

    LatLng getLatLng();
}
