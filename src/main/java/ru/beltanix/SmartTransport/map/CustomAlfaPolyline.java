/*
 * Polyline subclass whose setAlpha changes only the outline paint's transparency.
 */
package ru.beltanix.SmartTransport.map;

import org.osmdroid.views.overlay.Polyline;

public class CustomAlfaPolyline extends Polyline {
    public void setAlpha(int alpha) {
        mOutlinePaint.setAlpha(alpha);
    }
}
