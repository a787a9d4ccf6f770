package alnolia;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.concurrent.atomic.AtomicInteger;

import org.osmdroid.views.MapView;

/**
 * Base for map overlays. Every input hook returns false by default, meaning the event is not
 * consumed.
 */
public abstract class MapOverlay {
    /**
     * Overlays start enabled.
     */
    public boolean enabled = true;

    /**
     * Shared scratch rectangle. It is only touched inside the static synchronized
     * drawRotatedDrawable, so one caller at a time uses it.
     */
    public static final Rect tempRect = new Rect();

    /**
     * Generates a new unique id from a shared atomic counter and returns it.
     */
    public static final int nextId() {
        return nextId.getAndIncrement();
    }

    /**
     * Reserves a block of ids and returns the first one.
     */
    public static final int reserveIds(int howMany) {
        // Returns the first of howMany consecutive ids. Example: with the counter at 10,
        // reserveIds(3) returns 10, and the next id handed out is 13.
        return MapOverlay.nextId.getAndAdd(howMany);
    }

    /**
     * One counter shared by all overlays, starting at 0.
     */
    public static AtomicInteger nextId = new AtomicInteger();

    /**
     * Draws this overlay on the map canvas.
     */
    public abstract void draw(final Canvas canvas, final MapView mapView, final boolean shadow);

    public void onDetach(final MapView mapView) {

    }

    public boolean onKeyDown(final int keyCode, final KeyEvent event, final MapView mapView) {
        return false;
    }

    public boolean onKeyUp(final int keyCode, final KeyEvent event, final MapView mapView) {
        return false;
    }

    public boolean onTouchEvent(final MotionEvent event, final MapView mapView) {
        return false;
    }

    public boolean onDown(final MotionEvent e, final MapView mapView) {
        return false;
    }

    public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
            final float distanceX, final float distanceY, final MapView mapView) {
        return false;
    }

    public void onLongPress(final MotionEvent e, final MapView mapView) {
    }

    public boolean onFling(final MotionEvent e1, final MotionEvent e2,
            final float velocityX, final float velocityY, final MapView mapView) {
        return false;
    }

    public boolean onSingleTapConfirmed(final MotionEvent e, final MapView mapView) {
        return false;
    }

    public boolean onDoubleTap(final MotionEvent e, final MapView mapView) {
        return false;
    }

    public boolean onDoubleTapEvent(final MotionEvent e, final MapView mapView) {
        return false;
    }

    public boolean onTrackballEvent(final MotionEvent event, final MapView mapView) {
        return false;
    }

    public boolean onGenericMotionEvent(final MotionEvent event, final MapView mapView) {
        return false;
    }

    public boolean onSingleTapUp(final MotionEvent e, final MapView mapView) {
        return false;
    }

    //--------- Convenience Functions

    /**
     * Draws the drawable offset to (x, y), with the canvas rotated by -bearing degrees around that point.
     *
     * @param canvas
     *            the Canvas object
     * @param tile
     *            the Drawable to draw
     * @param x
     *            the x offset of the tile
     * @param y
     *            the y offset of the tile
     * @param bearing
     *            the direction in degrees that the tile will be rotated
     * @see android.graphics.drawable.Drawable#draw(android.graphics.Canvas)
     */
    public static synchronized void drawRotatedDrawable(final Canvas canvas,
            final Drawable tile, final int x, final int y, final boolean shadow, final float bearing) {
        // save and restore bracket the rotation so it does not carry over to later drawing on the
        // canvas.
        canvas.save();
        canvas.rotate(-bearing, x, y);

        final Rect bounds = MapOverlay.tempRect;
        // The drawable's bounds are shifted by (x, y) only for this draw and then put back.
        // Example: bounds (-8,-8,8,8) with x=100, y=50 draw at (92,42,108,58).
        tile.copyBounds(bounds);
        tile.setBounds(bounds.left+x,bounds.top+y,bounds.right+x,bounds.bottom+y);
        tile.draw(canvas);
        tile.setBounds(bounds);

        canvas.restore();
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
