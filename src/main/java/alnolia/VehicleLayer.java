/*
 * Keeps at most one route in a volatile field and hands map drawing to it, so a route set or
 * cleared from another thread is seen by the next draw.
 */
package alnolia;

import android.graphics.Canvas;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

import ru.beltanix.SmartTransport.map.CustomRoute;

/**
 * Draws the line of the route of the selected vehicle.
 */
public class VehicleLayer extends Overlay {

    public volatile CustomRoute route;

    /**
     * Replaces the route shown before.
     */
    public void addRoute(CustomRoute route) {
        this.route = route;
    }

    /**
     * Hides the route if it is the one shown.
     */
    public void removeRoute(CustomRoute route) {
        // Compares by identity, so a different or merely equal route object leaves the shown one
        // in place.
        if (this.route == route)
            this.route = null;
    }

    public CustomRoute getRoute() {
        return route;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // Reads the field once, so a removeRoute between the null check and the call cannot cause
        // a null dereference.
        CustomRoute shown = route;
        if (shown != null)
            shown.draw(canvas, mapView, shadow);
    }
}
