/*
 * Folder overlay that keeps only markers near the screen in the drawn overlay list and parks the
 * rest in a side list. add puts every marker into mMarkersOffMap first. Each non-shadow draw pass
 * moves markers whose projected pixel lies inside the canvas into mOverlayManager. The same pass
 * moves a drawn marker back when it is more than 50 pixels outside the canvas or the zoom is below
 * showZoomAbove. add, remove, draw and clear all synchronize on lock so both lists change
 * together, and nothing is accepted or drawn while mOverlayManager is null.
 */
package ru.beltanix.SmartTransport.map;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Point;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;

public class CustomFolderOverlay extends FolderOverlay {

    /**
     * Zoom threshold: below this level the second loop in draw parks every drawn marker, so none
     * are shown.
     */
    public int showZoomAbove = 15;

    /**
     * Markers that have been accepted but are not currently handed to mOverlayManager for drawing.
     */
    protected ArrayList<Marker> mMarkersOffMap = new ArrayList<>();
    protected final Object lock = new Object();

    @Override
    public boolean add(Overlay item) {
        synchronized (lock) {
            if (mOverlayManager == null) return false;
            // Only Marker items are accepted and anything else returns false; an accepted marker
            // waits here until draw finds it on screen.
            if (item instanceof Marker) {
                mMarkersOffMap.add((Marker) item);
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean remove(Overlay item) {
        synchronized (lock) {
            if (mOverlayManager == null) return false;
            // A marker may sit in either list, so both are checked; the result is true even when
            // the item was in neither.
            if (mMarkersOffMap.indexOf(item) != -1)
                mMarkersOffMap.remove(item);
            if (mOverlayManager.indexOf(item) != -1)
                return super.remove(item);
            return true;
        }
    }

    @SuppressLint("WrongCall")
    @Override
    public void draw(Canvas c, MapView osmv, boolean shadow) {
        synchronized (lock) {
            if (mOverlayManager == null) return;
            if (shadow) return;
            Projection pj = osmv.getProjection();
            ArrayList<Overlay> markers = new ArrayList<>();
            // The loop iterates over a copy because matching markers are removed from
            // mMarkersOffMap inside it.
            markers.addAll(mMarkersOffMap);
            for (int i = 0; i < markers.size(); i++) {
                Point mPositionPixels = new Point();
                Marker m = (Marker) markers.get(i);
                GeoPoint gp = m.getPosition();
                pj.toPixels(gp, mPositionPixels);
                // Markers are brought in only when they lie within the canvas, edges included,
                // while removal below uses a 50-pixel margin. A marker between 0 and 50 pixels
                // outside therefore stays in whichever list it is already in.
                if (mPositionPixels.x >= 0 && c.getWidth() + 0 >= mPositionPixels.x
                        && mPositionPixels.y >= 0 && c.getHeight() + 0 >= mPositionPixels.y) {
                    mMarkersOffMap.remove(m);
                    mOverlayManager.add(m);
                }
            }
            ArrayList<Overlay> markers1 = new ArrayList<>();
            markers1.addAll(mOverlayManager.overlays());
            for (int i = 0; i < markers1.size(); i++) {
                Point mPositionPixels = new Point();
                // The cast relies on the manager holding only markers, since the first loop is the
                // only place in this class that adds to it.
                Marker m = (Marker) markers1.get(i);
                GeoPoint gp = m.getPosition();
                pj.toPixels(gp, mPositionPixels);
                // Example on a 1080-pixel-wide canvas at zoom 16: a marker at x = 1120 stays drawn
                // and one at x = 1131 is parked. At zoom 14 every marker is parked.
                if (osmv.getZoomLevel() < showZoomAbove || mPositionPixels.x < -50
                        || c.getWidth() + 50 < mPositionPixels.x || mPositionPixels.y < -50
                        || c.getHeight() + 50 < mPositionPixels.y) {
                    mMarkersOffMap.add(m);
                    mOverlayManager.remove(m);
                }
            }

        }
        // Drawing happens outside the lock, once both lists are settled for this pass.
        mOverlayManager.onDraw(c, osmv);
    }

    public void clear() {
        synchronized (lock) {
            // The off-map list is replaced rather than cleared, and the drawn list is emptied only
            // if a manager exists.
            mMarkersOffMap = new ArrayList<>();
            if (mOverlayManager != null) mOverlayManager.clear();
        }
    }
}
