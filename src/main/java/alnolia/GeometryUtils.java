/*
 * Computes the integer bounding box of a rectangle after mapping its four corners about a pivot.
 * minFloor and maxCeil round outward, so the box covers fractional corner coordinates.
 */
package alnolia;

import android.graphics.Rect;

public abstract class GeometryUtils {
    public static double maxCeil(double x1, double x2, double x3, double x4) {
        return Math.ceil(Math.max(Math.max(x1, x2), Math.max(x3, x4)));
    }

    public static double minFloor(double x1, double x2, double x3, double x4) {
        return Math.floor(Math.min(Math.min(x1, x2), Math.min(x3, x4)));
    }

    /**
     * Each corner offset (dx, dy) from (x0, y0) maps to (x0 - dx·cos + dy·sin, y0 - dx·sin -
     * dy·cos), with angle in degrees. outR is reused when given and allocated otherwise. Example:
     * rect (0, 0, 10, 20) with pivot (5, 10) and angle 0 maps each corner to its mirror image and
     * gives (0, 0, 10, 20) again.
     */
    public static final Rect rotateRect(Rect r, int x0, int y0, float angle, Rect outR) {
        if (outR == null) {
            outR = new Rect();
        }

        double rad = (double) angle * 0.017453292519943295D; // * Math.PI / 180d;
        double cosR = Math.cos(rad);
        double sinR = Math.sin(rad);

        double dxTL, dxBR, dyTL, dyBR, dxBL, dyBL, dxTR, dyTR;

        int left = r.left;
        int top = r.top;
        int right = r.right;
        int bottom = r.bottom;

        double dx = left - x0;
        double dy = top - y0;
        dxTL = x0 - dx * cosR + dy * sinR;
        dyTL = y0 - dx * sinR - dy * cosR;

        dx = right - x0;
        dy = top - y0;
        dxTR = x0 - dx * cosR + dy * sinR;
        dyTR = y0 - dx * sinR - dy * cosR;

        dx = left - x0;
        dy = bottom - y0;
        dxBL = x0 - dx * cosR + dy * sinR;
        dyBL = y0 - dx * sinR - dy * cosR;


        dx = right - x0;
        dy = bottom - y0;
        dxBR = x0 - dx * cosR + dy * sinR;
        dyBR = y0 - dx * sinR - dy * cosR;

        outR.set(
                (int) minFloor(dxTL, dxTR, dxBL, dxBR),
                (int) minFloor(dyTL, dyTR, dyBL, dyBR),
                (int) maxCeil(dxTL, dxTR, dxBL, dxBR),
                (int) maxCeil(dyTL, dyTR, dyBL, dyBR));
        return outR;
    }
}
