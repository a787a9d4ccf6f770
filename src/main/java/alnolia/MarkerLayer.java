/*
 * Thin layer over CustomFolderOverlay that adds and removes map markers and switches every vehicle
 * marker to one draw mode.
 */
package alnolia;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;

import ru.beltanix.SmartTransport.map.CustomFolderOverlay;

/**
 * The map's marker layer: markers are drawn only on screen and from showZoomAbove on, and vehicle
 * markers follow the chosen draw type.
 */
public class MarkerLayer extends CustomFolderOverlay {

    public void addMarker(Marker marker) {
        add(marker);
    }

    public void removeMarker(Overlay marker) {
        remove(marker);
    }

    /**
     * Every marker of the layer, on the map or held back.
     */
    public List<Overlay> getMarkers() {
        synchronized (lock) {
            // Copies the markers while holding lock, held-back markers first, so callers can
            // iterate the result while markers are added or removed.
            List<Overlay> markers = new ArrayList<Overlay>(mMarkersOffMap);
            markers.addAll(getItems());
            return markers;
        }
    }

    public void clearMarkers() {
        clear();
    }

    /**
     * Sets the draw mode of every vehicle marker of the layer (TransportMarker.defaultMode,
     * modeLabel or modeBadges).
     */
    public void setDrawType(int drawType) {
        for (Overlay marker : getMarkers()) {
            // Only the mode field changes, and other marker types are skipped; nothing here
            // redraws the map.
            if (marker instanceof TransportMarker)
                ((TransportMarker) marker).mode = drawType;
        }
    }
}
