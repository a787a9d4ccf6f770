/*
 * Overlay that draws the lines of one or more routes, each fetched by id through DataCache. show
 * requests the nodes for every route id. Each successful callback turns the nodes into a
 * CustomPolyline, coloured by the type string, and appends it to mPolylines. draw then draws
 * whatever polylines have arrived so far, so nothing appears before show is called and a load
 * succeeds.
 */
package ru.beltanix.SmartTransport.map;

import android.graphics.Canvas;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.OverlayWithIW;
import org.osmdroid.views.overlay.Polyline;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.SmartTransportApplication;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerRouteNode;

public class CustomRoute extends OverlayWithIW {
    /**
     * The caller's list is stored without copying, so later changes to it affect what show
     * requests.
     */
    private ArrayList<Integer> mRouteIds;
    private ArrayList<Polyline> mPolylines;
    private String mType;

    public CustomRoute(ArrayList<Integer> routeIds, String type) {
        super();
        mType = type;
        mRouteIds = routeIds;
        mPolylines = new ArrayList<Polyline>();
    }

    public void show() {
        for (int i = 0; i < mRouteIds.size(); i++) {
            int rid = mRouteIds.get(i);
            // mPolylines is never cleared, so each call to show adds another set of lines and a
            // second call draws every route twice.
            DataCache.loadRouteNodes(rid, new DataCache.NodesCallback() {
                @Override
                public void onSuccess(Object o) {
                    // The callback delivers an untyped Object, which is cast to a list of route
                    // nodes.
                    List<ServerRouteNode> nodes = (List<ServerRouteNode>) o;
                    ArrayList<GeoPoint> points = new ArrayList<>();
                    CustomPolyline pl = new CustomPolyline();

                    for (int j = 0; j < nodes.size(); j++) {
                        ServerRouteNode srn = nodes.get(j);
                        GeoPoint gp = new GeoPoint(srn.lat, srn.lon);
                        points.add(gp);
                    }
                    pl.setPoints(points);
                    // Types "Тр" and "Тм" get one colour and every other type gets another. Alpha
                    // 150 out of 255 leaves the map partly visible underneath.
                    if (mType.equals("Тр") || mType.equals("Тм"))
                        pl.setColor(Color.parseColor("#34a853"));
                    else
                        pl.setColor(Color.parseColor("#8631d7"));
                    pl.setAlpha(150);
                    pl.setWidth((int) (SmartTransportApplication.getContext().getResources().getDimension(R.dimen.route_line_width)));
                    mPolylines.add(pl);
                }

                @Override
                public void onFailure() {

                }
            });
        }


    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        for (int i = 0; i < mPolylines.size(); i++) {
            Polyline pl = mPolylines.get(i);
            pl.draw(canvas, mapView, shadow);
        }

    }
}
