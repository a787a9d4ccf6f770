/*
 * osmdroid map marker that carries a ServerStation; the one-argument constructor takes its context
 * from the map view.
 */
package alnolia;

import android.content.Context;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

import ru.beltanix.SmartTransport.server.data.ServerStation;

public class StationOverlay extends Marker {
    public StationOverlay(MapView mapView) {
        this(mapView, mapView.getContext());
    }

    public StationOverlay(MapView mapView, Context context) {
        super(mapView,context);
    }

    /**
     * Neither constructor sets this, so it stays null until it is assigned.
     */
    public ServerStation station;
}
