/*
 * Polyline that draws only the stretches of its route near the visible canvas, as separate
 * CustomAlfaPolyline pieces. setPoints stores a copy of all points and resets the refresh time.
 * draw rebuilds the pieces only when more than 500 ms have passed since the last rebuild and the
 * map's bounding box differs from the last one used; otherwise it redraws the cached pieces. A
 * point joins the current piece if it lies on the canvas or if the segment from the previous point
 * crosses a canvas edge, which is tested with orientation and intersect. Each piece is padded with
 * its neighbouring point on both sides.
 */
package ru.beltanix.SmartTransport.map;

import android.graphics.Canvas;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Polyline;

public class CustomPolyline extends Polyline {

    public void setAlpha(int alpha) {
        mOutlinePaint.setAlpha(alpha);
    }

    /**
     * Full copy of the route points, read by draw and never modified there; draw expects setPoints
     * to have been called first.
     */
    private List<GeoPoint> mAllPoints;

    @Override
    public void setPoints(List<GeoPoint> points) {
        mAllPoints = new ArrayList<>();
        mAllPoints.addAll(points);
        // Zero makes the 500 ms check in draw pass on its next call.
        lastRefreshNodesTime = 0;
    }

    /**
     * Cached visible pieces, rebuilt inside draw and drawn on every call.
     */
    private List<CustomAlfaPolyline> mPolylines = new ArrayList<>();


    private BoundingBox lastBoundingBox;
    private long lastRefreshNodesTime;

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {

        Projection pj = mapView.getProjection();
        Date now = new Date();
        // Pieces are rebuilt at most every 500 ms and only when the bounding box has changed. For
        // example, a draw 300 ms after a rebuild reuses the cached pieces even if the map has
        // panned.
        if (TimeUnit.MILLISECONDS.toMillis(now.getTime() - lastRefreshNodesTime) > 500
                && (lastBoundingBox == null || !(lastBoundingBox.equals(mapView.getBoundingBox())))) {
            mPolylines.clear();
            lastBoundingBox = mapView.getBoundingBox();
            lastRefreshNodesTime = now.getTime();
            ArrayList<GeoPoint> newPoints = new ArrayList<>();
            GeoPoint prev = null;
            Point prevPoint = null;
            // Canvas corners in pixel space, used as the four edges for the crossing test.
            Point lt = new Point(0, 0);
            Point rt = new Point(canvas.getWidth(), 0);
            Point rb = new Point(canvas.getWidth(), canvas.getHeight());
            Point lb = new Point(0, canvas.getHeight());
            for (int i = 0; i < mAllPoints.size(); i++) {
                Point mPositionPixels = new Point();
                GeoPoint gp = mAllPoints.get(i);
                pj.toPixels(gp, mPositionPixels);
                // The first point only seeds prev; it reaches a piece only as the padding
                // neighbour of a later kept point.
                if (prev == null) {
                    prev = gp;
                    prevPoint = mPositionPixels;
                } else {
                    // A point is kept when it is on the canvas or when the segment from the
                    // previous point crosses a canvas edge. The crossing test catches long
                    // segments whose two ends are both off screen.
                    if ((mPositionPixels.x >= 0 && canvas.getWidth() + 0 >= mPositionPixels.x
                            && mPositionPixels.y >= 0 && canvas.getHeight() + 0 >= mPositionPixels.y) ||
                            intersect(prevPoint, mPositionPixels, lt, rt)
                            || intersect(prevPoint, mPositionPixels, rt, rb)
                            || intersect(prevPoint, mPositionPixels, rb, lb)
                            || intersect(prevPoint, mPositionPixels, lb, lt)

                    ) {
                        prev = gp;
                        prevPoint = mPositionPixels;
                        newPoints.add(gp);
                    } else {
                        // An off-canvas point with no edge crossing closes the current piece.
                        // Padding adds the point before the piece's first point and after its
                        // last, so the line runs on to the edge. With points 0..9 and points 3..5
                        // kept, the piece becomes 2..6. indexOf finds the first equal point, so a
                        // route that passes the same coordinate twice is padded around its first
                        // occurrence.
                        prev = gp;
                        prevPoint = mPositionPixels;
                        if (newPoints.size() > 0 && mAllPoints.size() > 1) {
                            int firstInd = mAllPoints.indexOf(newPoints.get(0));
                            if (firstInd > 0) newPoints.add(0, mAllPoints.get(firstInd - 1));
                            int lastInd = mAllPoints.indexOf(newPoints.get(newPoints.size() - 1));
                            if (lastInd < mAllPoints.size() - 1)
                                newPoints.add( mAllPoints.get(lastInd + 1));
                        }
                        if (newPoints.size() > 0) {
                            // Each piece copies this polyline's colour and alpha at rebuild time,
                            // so later changes to them show only after the next rebuild.
                            CustomAlfaPolyline pl = new CustomAlfaPolyline();
                            pl.setPoints(newPoints);
                            pl.setColor(getColor());
                            pl.setAlpha(mOutlinePaint.getAlpha());
                            mPolylines.add(pl);
                            newPoints.clear();
                        }
                    }
                }
            }
            // The last open piece is padded and emitted after the loop in the same way.
            if (newPoints.size() > 0 && mAllPoints.size() > 1) {
                int firstInd = mAllPoints.indexOf(newPoints.get(0));
                if (firstInd > 0) newPoints.add(0, mAllPoints.get(firstInd - 1));
                int lastInd = mAllPoints.indexOf(newPoints.get(newPoints.size() - 1));
                if (lastInd < mAllPoints.size() - 1)
                    newPoints.add(mAllPoints.get(lastInd + 1));
            }
            if (newPoints.size() > 0) {
                CustomAlfaPolyline pl = new CustomAlfaPolyline();
                pl.setPoints(newPoints);
                pl.setColor(getColor());
                pl.setAlpha(mOutlinePaint.getAlpha());
                mPolylines.add(pl);
            }
        }
        // Only the pieces are drawn; the full point list is never handed to the superclass.
        for (CustomAlfaPolyline cap : mPolylines) cap.draw(canvas, mapView, shadow);
    }


    // To find orientation of ordered triplet (p, q, r).
// The function returns following values
// 0 --> p, q and r are colinear
// 1 --> Clockwise
// 2 --> Counterclockwise
    public static int orientation(Point p, Point q, Point r)
    {
        // Sign of the cross product of pq and qr, computed in doubles to avoid int overflow on
        // large pixel values. Example: p=(0,0), q=(1,0), r=(1,1) gives 0*0 - 1*1 = -1, which
        // returns 2.
        double val = ((double) q.y - p.y) * ((double) r.x - q.x) -
                ((double) q.x - p.x) * ((double) r.y - q.y);

        if (val == 0) return 0;  // colinear

        return (val > 0)? 1: 2; // clock or counterclock wise
    }

    // The function that returns true if line segment 'p1q1'
// and 'p2q2' intersect.
    public static boolean intersect(Point p1, Point q1, Point p2, Point q2)
    {
        // Find the four orientations needed for general and
        // special cases
        int o1 = orientation(p1, q1, p2);
        int o2 = orientation(p1, q1, q2);
        int o3 = orientation(p2, q2, p1);
        int o4 = orientation(p2, q2, q1);

        // General case
        if (o1 != o2 && o3 != o4)
            return true;

        // Collinear special cases are not handled separately, so a segment lying along a canvas
        // edge returns false; its endpoints on the edge still pass the inclusive bounds test in
        // draw.
        return false; // Doesn't fall in any of the above cases
    }

}
