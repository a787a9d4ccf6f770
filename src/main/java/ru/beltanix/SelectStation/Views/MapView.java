/*
 * Shows one station at a time on an osmdroid map, next to a panel with its name, description,
 * 1-based position, the total count and a favorite icon. setStationsList supplies the list and
 * makes its first entry current; changeToStation fills the panel, adjusts zoom, draws the marker
 * and centers the map; drawStationByZoom replaces the single-marker overlay and is also called
 * when the zoom changes. The arrow buttons cycle through the list with wrap-around, the locate
 * button re-centers on the current station, and the OK button or a marker tap reports a station to
 * the selection listener. When the static showMyLocation flag is set, startWorking starts a
 * background thread that polls the device position every 3 seconds onto a separate overlay, and
 * stopWorking removes that overlay and interrupts the thread.
 */
package ru.beltanix.SelectStation.Views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;

import ru.beltanix.DomainModel.City;
import ru.beltanix.GeoMath.GeoPosition;
import ru.beltanix.SelectStation.DAL.AsyncDataAccessLayer;
import ru.beltanix.SelectStation.DomainModel.Station;
import ru.beltanix.SelectStation.Interfaces.ISelectStationBaseMapView;
import ru.beltanix.SelectStation.Interfaces.StationListChangedListener;
import ru.beltanix.SelectStation.Interfaces.StationSelectedListener;
import ru.beltanix.SmartTransport.R;

public class MapView extends RelativeLayout implements ISelectStationBaseMapView {
    /**
     * Static, so it is shared by every instance; startWorking and stopWorking both test it, so the
     * location overlay and thread are cleaned up only if it is still set when stopWorking runs.
     */
    public static boolean showMyLocation;
    private List<Station> stations;
    private StationSelectedListener stationSelectedListener;
    private StationListChangedListener stationListChangedListener;
    private City city;

    private Thread threadMyLocation;
    private LinearLayout btnOk;
    private ImageView btnLocate;
    private RelativeLayout btnLeft;
    private RelativeLayout btnRight;
    private TextView textTotal;
    private TextView textNumber;
    private TextView textStationName;
    private TextView textStationDescription;
    private ImageView btnFav;
    StationOverlayItem curStationOverlayItem;
    /**
     * Records which icon size the last drawStationByZoom call chose.
     */
    private MapView.StationIcoState currentIcoState;
    /**
     * Rebuilt by each drawStationByZoom call and holds just one item, the station being drawn.
     */
    private ArrayList<StationOverlayItem> overlays;
    private org.osmdroid.views.MapView mapView;
    /**
     * The station overlay currently on the map, kept so the next draw can remove it before adding
     * its replacement.
     */
    private ItemizedIconOverlay<StationOverlayItem> itemizedOverlay;
    /**
     * Separate from the station overlay, so redrawing the station marker never removes the
     * location marker.
     */
    private ItemizedIconOverlay myLocationOverlay;
    MapListener mapListener = new MapListener() {
        public boolean onZoom(final ZoomEvent e) {
            // The zoom level is truncated to an int and the current station is redrawn so its icon
            // size follows the zoom.
            int zoom = (int) e.getZoomLevel();
            if (curStation != null) drawStationByZoom(curStation,zoom);
            return false;
        }
        public boolean onScroll(final ScrollEvent e) {
            return false;
        }
    };
    ItemizedIconOverlay.OnItemGestureListener gestureListener = new ItemizedIconOverlay.OnItemGestureListener<StationOverlayItem>() {

        @Override
        public boolean onItemSingleTapUp(final int index,
                                         final StationOverlayItem item) {
            // The tapped item is a StationOverlayItem, so its station can be handed straight to
            // the listener.
            if(stationSelectedListener!=null)
                stationSelectedListener.onStationSelected(item.station);

            return false;
        }

        @Override
        public boolean onItemLongPress(final int index,
                                       final StationOverlayItem item) {
            return false;
        }
    };
    private Context context;

    private Station curStation;

    public MapView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.station_map_view_layout, this);

        btnOk = (LinearLayout)findViewById(R.id.layoutOk);
        btnLocate = (ImageView)findViewById(R.id.imageLocate);
        btnLeft = (RelativeLayout)findViewById(R.id.relativeLeft);
        btnRight = (RelativeLayout)findViewById(R.id.relativeRight);
        btnFav = (ImageView)findViewById(R.id.imageFav);

        textTotal = (TextView)findViewById(R.id.text_total);
        textNumber= (TextView)findViewById(R.id.text_number);
        textStationName = (TextView)findViewById(R.id.textName);
        textStationDescription= (TextView)findViewById(R.id.textDescription);


        mapView = (org.osmdroid.views.MapView)findViewById(R.id.mapview);
        mapView.setBuiltInZoomControls(true);
        mapView.setClickable(true);
        mapView.setMultiTouchControls(true);
        mapView.setTileSource(TileSourceFactory.DEFAULT_TILE_SOURCE);

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves back with wrap-around: with 5 stations, index 0 goes to index 4.
                int i = stations.indexOf(curStation);
                if (i==0) i= stations.size()-1;
                else i--;
                changeToStation(stations.get(i));
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = stations.indexOf(curStation);
                // Moves forward with wrap-around: with 5 stations, index 4 goes to index 0.
                if (i==stations.size()-1) i = 0;
                else i++;
                changeToStation(stations.get(i));
            }
        });

        btnFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (curStation == null) return;
                // The data layer is asked to toggle the favorite and the in-memory flag is flipped
                // too, so the icon below reflects the new state at once.
                AsyncDataAccessLayer.toggleFavorite(city,curStation);
                curStation.setFavorite(!curStation.isFavorite());
                if (curStation.isFavorite())
                    btnFav.setImageResource(R.drawable.station_fav_down_ico);
                else
                    btnFav.setImageResource(R.drawable.station_fav_up_ico);

            }
        });


        btnLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-centers the map and redraws the marker for the station already shown.
                if (curStation != null) changeToStation(curStation);
            }
        });


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stationSelectedListener != null && curStation != null)
                    stationSelectedListener.onStationSelected(curStation);
            }
        });

        // Null means there is nothing to remove on the first drawStationByZoom call.
        itemizedOverlay = null;

        final Drawable marker = getResources()
                .getDrawable(R.drawable.station_my_location);
        // Starts with no items; the location handlers in refreshMyLocationRoutine add the single
        // position marker.
        myLocationOverlay = new ItemizedIconOverlay<OverlayItem>(
                new ArrayList<OverlayItem>(), marker,
                new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
                    @Override
                    public boolean onItemLongPress(int i, OverlayItem item) {
                        return false;
                    }

                    @Override
                    public boolean onItemSingleTapUp(int i, OverlayItem item) {
                        return false;
                    }
                },
                context);

        mapView.setMapListener(mapListener);
        // No station is current until setStationsList gives one; until then the buttons that act
        // on it do nothing.
        curStation = null;
    }

    public void startWorking(City ncity) {
        this.city = ncity;
        if (showMyLocation) {
            // The routine blocks in Thread.sleep, so it runs on its own thread rather than the one
            // calling startWorking.
            threadMyLocation  = new Thread() {
                public void run() {
                    refreshMyLocationRoutine();
                };
            };
            threadMyLocation.start();

            // The location overlay is added each time startWorking runs with the flag set, and
            // removed again by stopWorking.
            final List<Overlay> mapOverlays = mapView.getOverlays();
            mapOverlays.add(myLocationOverlay);
        }
        else
            threadMyLocation = null;
    }



    public void stopWorking() {
        if (showMyLocation) {
            final List<Overlay> mapOverlays = mapView.getOverlays();
            mapOverlays.remove(myLocationOverlay);

            // Interrupting makes the pending Thread.sleep throw, which ends
            // refreshMyLocationRoutine.
            if (threadMyLocation !=null)
                threadMyLocation.interrupt();

            threadMyLocation = null;
        }
    }

    public void resumeWorking(City ncity) {
        startWorking(ncity);
        restoreCurrentState();
    }

    void restoreCurrentState() {

    }

    /**
     * True while a polled position request is awaiting its reply; the loop sends no new request
     * until the handler clears it.
     */
    boolean processingRefresh = false;
    void refreshMyLocationRoutine() {
        processingRefresh = false;
        try {
            // The handler is bound to the main looper, so overlay and map updates run on the main
            // thread even though this routine runs on the background thread. This first request
            // leaves processingRefresh false, so the loop may send another before this reply
            // arrives.
            AsyncDataAccessLayer.getCurrentLatLng(new Handler(getContext().getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    GeoPosition gp = (GeoPosition) msg.obj;
                    if (gp != null) {
                        // All items are removed first so the overlay holds one location marker at
                        // a time.
                        myLocationOverlay.removeAllItems();
                        OverlayItem myLocationOverlayItem = new OverlayItem("Местоположение", "Местоположение", new GeoPoint(gp.getLatitude(), gp.getLongitude()));
                        myLocationOverlay.addItem(myLocationOverlayItem);
                        mapView.invalidate();
                    }
                }
            });
            while (true) {
                // Waits 3 seconds between attempts; a new request is sent only if the previous one
                // has been answered.
                Thread.sleep(3000);
                if (!processingRefresh) {
                    processingRefresh = true;
                    AsyncDataAccessLayer.getCurrentLatLng(new Handler(getContext().getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            processingRefresh = false;
                            GeoPosition gp = (GeoPosition) msg.obj;
                            if (gp != null) {
                                myLocationOverlay.removeAllItems();
                                OverlayItem myLocationOverlayItem = new OverlayItem("Местоположение", "Местоположение", new GeoPoint(gp.getLatitude(), gp.getLongitude()));
                                // Marker updates from the loop are anchored at the center; the
                                // first marker keeps the default anchor.
                                myLocationOverlayItem.setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
                                myLocationOverlay.addItem(myLocationOverlayItem);
                                mapView.invalidate();
                            }
                        }
                    });

                }
            }
        }
        catch (Exception e) {
            // the loop ends when stopWorking() interrupts the thread
        }
    }


    public void setStationsList(List<Station> list) {
        // A null list is treated as empty, so stations is never null after this call.
        if (list == null)
         list = new ArrayList<Station>();

        this.stations = list;
        // With a null or empty list no station is current, and the buttons that act on it do
        // nothing.
        curStation = stations.isEmpty() ? null : stations.get(0);
        if (curStation != null) changeToStation(curStation);

        // Shows the size of the list, for example 7 for seven stations.
        textTotal.setText(String.valueOf(list.size()));

        // The arrows are shown only when there is more than one station to cycle through.
        if (stations.size() >1) {
            btnLeft.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.VISIBLE);
        }
        else {
            btnLeft.setVisibility(View.INVISIBLE);
            btnRight.setVisibility(View.INVISIBLE);
        }
    }

    void changeToStation(Station s) {
        int i = stations.indexOf(s);
        // indexOf is 0-based, so the third station in the list is shown as 3.
        textNumber.setText(String.valueOf(i+1));
        textStationName.setText(s.getName());
        textStationDescription.setText(s.getDescription());

        if (s.isFavorite())
            btnFav.setImageResource(R.drawable.station_fav_down_ico);
        else
            btnFav.setImageResource(R.drawable.station_fav_up_ico);

        // A zoom below 12 is raised to 14, e.g. 10 becomes 14; zoom levels of 12 or more are left
        // as they are.
        if (mapView.getZoomLevel() < 12)
            mapView.getController().setZoom(14);

        drawStationByZoom(
                s,mapView.getZoomLevel());

        GeoPoint point = new GeoPoint(s.getLat(), s.getLng());
        mapView.getController().setCenter(point);
        // The field is set only after the panel, marker and center have been updated.
        curStation = s;
    }


    private enum StationIcoState{Small,Big,Huge};


    /**
     * Maps the icon size to a drawable: type 0 stations use the plain markers, any other type uses
     * the rail markers.
     */
    int getStationIcoByState(Station s, StationIcoState state) {
        if (s.getType() == 0) {
            switch(state) {
                case Small: return R.drawable.station_small_marker_ico;
                case Big: return R.drawable.station_big_marker_ico;
                case Huge:return R.drawable.station_huge_marker_ico;
            }
        }
        else {
            switch(state) {
                case Small: return R.drawable.station_small_marker_rail_ico;
                case Big: return R.drawable.station_big_marker_rail_ico;
                case Huge:return R.drawable.station_huge_marker_rail_ico;
            }
        }
        return -1;
    }

    void drawStationByZoom(Station  s,int zoom) {
        final List<Overlay> mapOverlays = mapView.getOverlays();

        if (itemizedOverlay != null)
            mapOverlays.remove(itemizedOverlay);

        overlays = new ArrayList<MapView.StationOverlayItem>();
        Drawable newMarker = null;

        int newIcoResource = -1;
        OverlayItem.HotspotPlace place = OverlayItem.HotspotPlace.BOTTOM_CENTER;

        // Zoom below 16 gives the small icon anchored at its center, e.g. zoom 14; zoom 16 or
        // higher gives the huge icon anchored at the bottom center, which stays the default
        // anchor.
        if (zoom <16) {
            newIcoResource = getStationIcoByState(s,StationIcoState.Small);
            currentIcoState = StationIcoState.Small;
            place = OverlayItem.HotspotPlace.CENTER;
        }

        if (16 <= zoom) {
            newIcoResource = getStationIcoByState(s,StationIcoState.Huge);
            currentIcoState = StationIcoState.Huge;
        }

        StationOverlayItem item;

        item  = new StationOverlayItem(s);
        item.setMarkerHotspot(place);
        overlays.add(item);

        newMarker = getResources()
                .getDrawable(newIcoResource);

        // A new overlay is built around the single item with the icon chosen above and the shared
        // tap listener, then added in place of the removed one.
        itemizedOverlay = new ItemizedIconOverlay<StationOverlayItem>(
                overlays, newMarker, gestureListener,
                context);

        mapOverlays.add(itemizedOverlay);

    }

    /**
     * Carries the Station along with its map point, so a marker tap can report the station itself.
     */
    private class StationOverlayItem extends  OverlayItem {
        public Station station;

        public StationOverlayItem(Station nstation) {
            super(nstation.getName(), nstation.getDescription(), new GeoPoint(nstation.getLat(),nstation.getLng()));
            station = nstation;
        }


    }


    @Override
    public void setOnStationSelectedListener(StationSelectedListener ls) {
        this.stationSelectedListener = ls;
    }

}
