package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the legacy Places PlaceBuffer (play-services-places is not served): the places of
 * one getPlaceById call.
 */
public class PlaceBuffer implements Result, Releasable {
    private final Status status;
    private List<Place> places;

    PlaceBuffer(Status status, List<Place> places) {
        this.status = status;
        this.places = places;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public int getCount() {
        return places.size();
    }

    public Place get(int position) {
        return places.get(position);
    }

    @Override
    public void release() {
        places = Collections.emptyList();
    }
}
