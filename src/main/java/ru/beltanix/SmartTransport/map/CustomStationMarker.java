/*
 * Map marker that also carries the station it represents and a selected flag, both public fields
 * set by callers.
 */
package ru.beltanix.SmartTransport.map;

import android.content.Context;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

import ru.beltanix.SmartTransport.server.data.ServerStation;

public class CustomStationMarker extends Marker {

    public ServerStation station;
    public boolean selected;

    public CustomStationMarker(MapView mapView) {
        // Uses the map view's own context as the resource context.
        this(mapView, mapView.getContext());
    }

    public CustomStationMarker(MapView mapView, Context resourceProxy) {
        super(mapView, resourceProxy);
    }
}
