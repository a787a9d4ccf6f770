/*
 * Shows a city transit map with station markers, live vehicle markers and an optional traffic tile
 * layer, plus a bottom sheet that hosts forecast views for a chosen station or vehicle.
 * onCreateView inflates the binding, and onViewCreated wires the buttons and calls initMap, which
 * builds the three static overlays the rest of the code draws into. onStart sets running and
 * starts two threads: VehicleUpdater polls the server roughly every 5 seconds and edits
 * vehicleMarkers under vehicleLock, while PanelRefresher posts a UI task about every 30 ms that
 * advances those markers and redraws the map. The static cityChanged flag pauses polling; onStop
 * and the captcha path set it, and onResume, onStart and the captcha callbacks clear it. onStop
 * empties the markers and clears running, which ends both loops.
 */
package ru.beltanix.SmartTransport.main;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import alnolia.FragmentMainBinding;
import alnolia.LocationPermissionHelper;
import alnolia.LocationTracking;
import alnolia.LocationUpdateListener;
import alnolia.MarkerLayer;
import alnolia.SearchStationAdapter;
import alnolia.StationOverlay;
import alnolia.TrackingParams;
import alnolia.TransportMarker;
import alnolia.VehicleLayer;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.api.IMapController;
import org.osmdroid.events.DelayedMapListener;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.modules.SqlTileWriter;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.MapTileIndex;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.TilesOverlay;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.SmartTransportApplication;
import ru.beltanix.SmartTransport.fav.FavActivity;
import ru.beltanix.SmartTransport.filter.FilterActivity;
import ru.beltanix.SmartTransport.map.CustomRoute;
import ru.beltanix.SmartTransport.menu.MenuActivity;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.Server;
import ru.beltanix.SmartTransport.server.data.ServerAnim;
import ru.beltanix.SmartTransport.server.data.ServerAnimPoint;
import ru.beltanix.SmartTransport.server.data.ServerCity;
import ru.beltanix.SmartTransport.server.data.ServerRoute;
import ru.beltanix.SmartTransport.server.data.ServerStation;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

/**
 * Fragment that owns the map and the selection state; much of that state is static, so a later
 * instance sees the overlays, selection and poll counters that an earlier one left behind.
 */
public class MainFragment extends Fragment {

    /**
     * Chooses the constructor by the argument: a null requester leaves the default callbacks,
     * whose load reports a denial at once and whose stop does nothing.
     */
    public static Fragment newInstance(PermissionRequester c) {
        MainFragment fragment;
        if(c != null)
            fragment = new MainFragment(c);
        else
            fragment = new MainFragment();
        return fragment;
    }

    /**
     * Used when no requester is given, and by the framework when it recreates the fragment, so
     * callbacks keeps its default.
     */
    public MainFragment() {
        super();
    }

    /**
     * Set from getActivity in onViewCreated; forecast views and marker icons use it as their
     * context, and PanelRefresher ends its loop when it is null.
     */
    public FragmentActivity hostActivity;
    public MainFragment(PermissionRequester c) {
        super();
        callbacks = c;
    }

    /**
     * Topmost overlay, added last in initMap, that draws nothing and only watches single taps,
     * dropping the current selection when a tap misses the selected vehicle.
     */
    public class MapTapOverlay extends Overlay {

        @Override
        public void draw(Canvas c, MapView osmv, boolean shadow) {


        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {

            // The static is read once into a local so the null check and the hit test see the same
            // marker. A tap on the selected vehicle returns early, leaving the choice to that
            // marker's own click listener, which toggles it off.
            TransportMarker selected = selectedVehicle;
            if (selected != null && selected.hitTest(e, mapView))
                return false;
            // Any other tap clears the selection and forgets both forecast views; returning false
            // leaves the event unconsumed for other overlays.
            clearSelection();
            stationForecasts = null;
            vehicleForecasts = null;
            return false;
        }
    }
    /**
     * Station id to open on the next onStart; 0 means none, and onStart resets it to 0 after
     * calling showStation.
     */
    public static int pendingStation = 0;

    /**
     * Points to the fragment whose view was created most recently; set in onCreateView.
     */
    public static MainFragment instance = null;
    public MapView mapView;
    public Marker myLocationOverlay;
    public BottomSheetBehavior sheetBehavior;
    /**
     * Added to the host's back-press conditions in onStart and removed in onStop.
     */
    public final BackPressHandler backPressHandler = new BackPressHandler();

    public LinearLayout bottomSheet;

    /**
     * True from startLocationUpdates until the first fix arrives; only that first fix recentres
     * the map at zoom 16, while later fixes only move the marker.
     */
    public boolean waitingFirstFix = false;

    public static int getMaxAnimKey() {
        return maxAnimKey;
    }
    /**
     * Highest anim_key taken from the server so far, sent as a string on every poll;
     * resetUpdateTimes and the start of VehicleUpdater set it back to 0.
     */
    public static int maxAnimKey = 0;
    public static Date getLastVehicleUpdate() {
        return lastVehicleUpdate;
    }

    public static Date setLastVehicleUpdate(Date lastVehicleUpdate) {
        MainFragment.lastVehicleUpdate = lastVehicleUpdate;
        return lastVehicleUpdate;
    }

    /**
     * Start time of the latest poll; VehicleUpdater waits until at least 5 whole seconds have
     * passed since it before polling again.
     */
    public static Date lastVehicleUpdate = null;
    public static void setPendingStation(int id){
        pendingStation = id;
    }

    /**
     * Guards vehicleMarkers, which the polling thread, the UI task posted by PanelRefresher and
     * onStop all touch.
     */
    public final Object vehicleLock = new Object();
    /**
     * Raw map from vehicle id string to TransportMarker, mirroring the markers in vehicleOverlay.
     * Adding is refused once it holds more than 1000 entries, so it can grow to 1001.
     */
    public final Map vehicleMarkers = new HashMap();

    public CustomAutoCompleteTextView searchView;
    public Spinner typeSpinner;

    /**
     * Whether location tracking is on; saved in onSaveInstanceState, restored in onViewCreated and
     * used by onStart to restart tracking.
     */
    public boolean listeningCoordinates;
    /**
     * Loop flag for both background threads; onStart sets it and onStop clears it as its last
     * step.
     */
    public boolean running = false;
    /**
     * Default requester used when none was passed: a load with a non-null listener is answered at
     * once with onPermissionDenied, and stop is a no-op.
     */
    public PermissionRequester callbacks = new PermissionRequester() {
        @Override
        public void load(String id, PermissionRequester.PermissionListener listener) {
            if (listener != null)
                listener.onPermissionDenied();
        }

        @Override
        public void stop() {

        }
    };

    /**
     * At most one of the two forecast views is set after a selection handler runs, since each
     * handler nulls both before creating its own. onStart and onStop use them to resume or stop
     * polling.
     */
    public StationForecastsView stationForecasts = null;
    public VehicleForecastsView vehicleForecasts = null;

    /**
     * Static marker currently shown with useHighRes and its route; the polling thread clears it
     * when it removes that marker.
     */
    public static TransportMarker selectedVehicle;
    public static ServerStation selectedStation;
    /**
     * Vehicle id given to vehicleForecasts, kept so onStart can restart its polling.
     */
    public String selectedVehicleId;

    public static ServerStation getSelectedStation(){
        return selectedStation;
    }

    /**
     * Station id last opened in the sheet; onStart reloads it when stationForecasts still exists.
     */
    public int selectedStationId;
    public LinearLayout infoPanel;
    public ImageButton searchButton;
    public Button typeLabel;
    /**
     * Handle of the running type-label fade, or null; showTypeLabel stops it before starting a new
     * one so fades do not stack.
     */
    public YoYo.YoYoString labelAnimation = null;
    public ImageButton typeButton;
    public ImageButton lightsButton;
    /**
     * Remembers, in showSearchBar, whether the lights button was visible, so that hideInfoPanel
     * fades it back in only in that case.
     */
    public boolean lightsVisible;
    public ImageButton navButton;
    public FrameLayout detailsContainer;
    public ImageView crosshairView;

    /**
     * Back-press condition that steps the bottom sheet down one level: expanded becomes collapsed,
     * collapsed becomes hidden, and true reports the press as handled. In any other state, such as
     * hidden, dragging or settling, it returns false so the host handles the press.
     */
    public class BackPressHandler implements ForecastFilterHost.Condition {
        @Override
        public boolean test() {

            switch (sheetBehavior.getState()){
                case BottomSheetBehavior.STATE_EXPANDED:
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    return true;
                case BottomSheetBehavior.STATE_COLLAPSED:
                    sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Polling loop run on its own thread from onStart. Each pass waits out the 5 second interval,
     * drops markers of routes that are no longer visible, fetches animation events, creates or
     * updates markers from them, and finally drops markers unseen for over 2 minutes.
     */
    public class VehicleUpdater implements Runnable {

        @Override
        public void run() {
            maxAnimKey = 0;
            // Starting at this fixed early instant makes the elapsed time far above 5 seconds, so
            // the first pass polls at once; resetUpdateTimes uses the same value to force an
            // immediate poll.
            lastVehicleUpdate = new Date(1483228800L);
            while (running) {
                try {
                    // 5-sec pause between updates
                    if ((new Date().getTime() - lastVehicleUpdate.getTime()) / 1000 < 5 || cityChanged) {
                        // Whole seconds are compared, so 4.9 s elapsed counts as 4 and the thread
                        // sleeps another 100 ms. While cityChanged is set, the loop idles here
                        // without polling.
                        Thread.sleep(100);
                        continue;
                    }

                    // Stamped before the request, so the 5 seconds run from the start of this
                    // poll, and a failed or empty poll still waits the full interval before
                    // retrying.
                    lastVehicleUpdate = new Date();
                    String activeRoutes  = SettingsStorage.getVisibleRoutesIds();
                    // Route ids are kept as strings and compared with
                    // Integer.toString(v.routeId); an empty setting splits to a single "" entry,
                    // which matches no route id, so every marker is removed.
                    List<String> activeRoutesList = new ArrayList<>(Arrays.asList(activeRoutes.split(",")));



                    // cleanup already non-visible routes
                    synchronized (vehicleLock){
                        // Keys are gathered first and removed in a second loop, because removing
                        // from a HashMap while iterating its keySet throws
                        // ConcurrentModificationException. This cleanup runs before the fetch, so
                        // hidden routes disappear even if the request fails.
                        ArrayList<String> toRemove = new ArrayList<>();

                        Set<String> entries = vehicleMarkers.keySet();
                        for(String key : entries){
                            TransportMarker v =
                                    (TransportMarker) vehicleMarkers.get(key);

                            if (!activeRoutesList.contains(Integer.toString(v.routeId)))
                                toRemove.add(key);
                        }

                        for(String key : toRemove){
                            TransportMarker v =
                                    (TransportMarker) vehicleMarkers.get(key);

                            // useHighRes marks the selected vehicle, so removing it also clears
                            // selectedVehicle and takes its route off the route layer.
                            if (v.useHighRes) {
                                selectedVehicle = null;
                                if (getRouteOverlay().getRoute() != null)
                                    getRouteOverlay().removeRoute(v.info);
                            }

                            getVehicleOverlay().removeMarker(v);
                            vehicleMarkers.remove(key);
                        }
                    }

                    // All four edges are 0, so each value below, degrees times 1,000,000 cast to
                    // int, is sent as 0; a real edge of 55.75 would become 55750000.
                    BoundingBox bounds = new BoundingBox(0,0,0,0);


                    // Retrofit's execute runs the request synchronously on this thread. body() is
                    // null for a non-success response, and an IOException is caught at the end of
                    // the loop.
                    List<ServerAnim> anims = Server.getApi().
                            fetchAnimations(
                                    SettingsStorage.getCityCode(),
                                    activeRoutes,
                                    Integer.toString(maxAnimKey),
                                    (int) (bounds.getLatNorth() * 1000000.0),
                                    (int) (bounds.getLonEast() * 1000000.0),
                                    (int) (bounds.getLatSouth() * 1000000.0),
                                    (int) (bounds.getLonWest() * 1000000.0),
                                    mapView.getZoomLevel()
                            ).execute().body();

                    // On a null body the pass ends; the next try still waits 5 seconds because
                    // lastVehicleUpdate was already set.
                    if (anims == null){
                        Log.d("VehiclesAnimationRun", "anims == null ");
                        continue;
                    } else {
                        Log.d("VehiclesAnimationRun", "anims.size = " + anims.size());
                    }

                    // A reply consisting of a single event whose id is "need verify" pauses
                    // polling through cityChanged and starts the reCAPTCHA check; the captcha
                    // callbacks clear the flag, after which the loop polls again.
                    if (anims.size() == 1 &&
                        anims.get(0).id.equals("need verify")) {
                        markCityChanged();
                        verifyCaptchaFor(MainFragment.this);
                        continue;
                    }

                    // One timestamp serves the whole batch: it becomes lastSeen for the updated
                    // markers and is the reference for the 2 minute expiry below, so markers
                    // touched in this pass are not expired by age.
                    Date now = new Date();

                    // Process event list from server
                    synchronized (vehicleLock) {
                        for (int i = 0; i < anims.size(); i++) {
                            ServerAnim anim = anims.get(i);
                            // divide coords to 1000 000
                            anim.lng /= 1000000.0;
                            anim.lat /= 1000000.0;

                            // Tracks the largest anim_key in the batch so the next poll sends it.
                            if (anim.anim_key > maxAnimKey) {
                                maxAnimKey = anim.anim_key;
                            }

                            List<ServerAnimPoint> points = anim.anim_points;

                            // A missing path is treated as empty, so the point loop is skipped and
                            // a new marker starts from the event's own position.
                            if (points == null) {
                                points = new ArrayList<ServerAnimPoint>();
                            }

                            // Path points are converted in place from millionths of a degree; for
                            // example, a lat of 55750000 becomes 55.75.
                            for (int j = 0; j < points.size(); j++) {
                                ServerAnimPoint p = points.get(j);
                                p.lat /= 1000000.0;
                                p.lon /= 1000000.0;
                            }
                            // v stays null when the route id is absent from the cached routes, so
                            // such events only raise maxAnimKey and change no marker.
                            TransportMarker v = null;

                            if (DataCache.getRoutesByIdLazy().get(anim.rid) != null) {

                                // A marker is created only for an unseen id while the map holds
                                // 1000 or fewer. Otherwise the else branch looks the id up, which
                                // reuses an existing marker or, for an unseen id past the limit,
                                // leaves v null.
                                if (!vehicleMarkers.containsKey(anim.id) && vehicleMarkers.size() <= 1000) {   // add new marker to map
                                    v = new TransportMarker(mapView);
                                    v.mode = vehicleDrawType;
                                    v.vehicleId = anim.id;
                                    v.routeType = anim.rtype;

                                    v.setTransportType(hostActivity, anim.rtype);
                                    v.setAnchor(0.5f, 0.5f);

                                    // initial position and heading
                                    ServerAnimPoint startPoint = points.size() > 0 ? points.get(0) : new ServerAnimPoint(0, anim.lat, anim.lng, anim.dir - 90);
                                    // With a path, the marker starts at its first point; without
                                    // one, it starts at the event position with heading dir minus
                                    // 90, so 180 becomes 90.
                                    v.setState(startPoint.lat, startPoint.lon, startPoint.dir);

                                    vehicleMarkers.put(anim.id, v);

                                    getVehicleOverlay().addMarker(v);

                                    // Clicking a vehicle toggles useHighRes. Turning it on makes
                                    // the marker selectedVehicle, draws its route and fills the
                                    // sheet with a VehicleForecastsView polling this vehicle;
                                    // turning it off removes the route and hides the sheet. Both
                                    // paths first empty the details container and forget the
                                    // previous forecast views.
                                    v.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                                        @Override
                                        public boolean onMarkerClick(Marker item, MapView mapView) {
                                            TransportMarker marker = (TransportMarker) item;
                                            marker.useHighRes = !marker.useHighRes;

                                            int routeId = marker.routeId;
                                            List<Integer> routeIdList = new ArrayList<>();
                                            routeIdList.add(routeId);

                                            detailsContainer.removeAllViews();
                                            stationForecasts = null;
                                            vehicleForecasts = null;

                                            if (marker.useHighRes) {
                                                selectedVehicle = marker;
                                                // A one-route CustomRoute built from this marker's
                                                // route id and type; it is stored in marker.info so
                                                // that deselection and removal can take the same
                                                // object off the route layer.
                                                final CustomRoute route = new CustomRoute(
                                                        (ArrayList<Integer>) routeIdList,
                                                        marker.routeType);
                                                route.show();
                                                marker.info = route;

                                                getRouteOverlay().addRoute(route);

                                                vehicleForecasts = new VehicleForecastsView(hostActivity);
                                                detailsContainer.removeAllViews();
                                                detailsContainer.addView(vehicleForecasts);
                                                vehicleForecasts.startPolling(marker.vehicleId);
                                                selectedVehicleId = marker.vehicleId;

                                                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                                // The route, its end stations and its type name are
                                                // read from DataCache to build the sheet's title and
                                                // its from -> to description.
                                                ServerRoute serverRoute = DataCache.getRoutesByIdLazy().get(marker.routeId);

                                                ServerStation fromStation = DataCache.getStationsByIdLazy().get(serverRoute.from_station_id);
                                                ServerStation toStation = DataCache.getStationsByIdLazy().get(serverRoute.to_station_id);

                                                // The prefix is the route type's name plus a space,
                                                // or empty when the type is not cached, so the title
                                                // becomes that name, a space, then № and the route
                                                // number.
                                                String routeType = ((DataCache.getRouteTypesLazy().get(serverRoute.type) == null) ? "" : DataCache.getRouteTypesLazy().get(serverRoute.type).name + " ");

                                                vehicleForecasts.setRouteName(routeType + "№" + serverRoute.number);
                                                vehicleForecasts.setRouteDescription(fromStation.name+ " -> "+ toStation.name);
                                                vehicleForecasts.setRouteType(serverRoute.type);
                                                vehicleForecasts.updateRouteView(serverRoute.id);
                                            } else {
                                                selectedVehicle = null;
                                                getRouteOverlay().removeRoute(marker.info);
                                                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                                            }

                                            return true;
                                        }
                                    });

                                } else // marker already exists
                                    v = (TransportMarker) vehicleMarkers.get(anim.id);
                            }

                            // The fields below are refreshed for new and existing markers alike;
                            // lastSeen = now keeps the marker clear of the 2 minute expiry.
                            if (v != null) {
                                v.lastSeen = now;
                                v.routeId = anim.rid;
                                v.routeNumber = anim.rnum;
                                // Both flags are true only for the exact string "1".
                                v.lowFloor = (anim.low_floor.equals("1"));
                                v.hasWifi = (anim.wifi.equals("1"));
                                v.featureFlags = anim.flags;
                                // The plate text falls back to "-" when gos_num is null or empty.
                                v.name = (anim.gos_num != null &&
                                        !anim.gos_num.isEmpty()) ?
                                        anim.gos_num : "-";
                                // The path is replaced only when the event's anim_key differs from
                                // the one last applied, so a repeated event does not restart the
                                // marker's animation. An event without points keeps the current
                                // path.
                                if (points.size() > 0 && v.index != anim.anim_key) {
                                    v.index = anim.anim_key;
                                    v.setPath(points);
                                }
                            }
                        }

                        // cleanup expired markers (2 minutes old or not on active route)
                        Set<String> entries = vehicleMarkers.keySet();
                        // Expiry uses whole seconds: a marker last seen 120.9 s ago counts as 120
                        // and stays, while one seen 121 s ago is removed. Markers on routes no
                        // longer visible are dropped here too, with the same selection handling as
                        // the first cleanup.
                        ArrayList<String> toRemove = new ArrayList<>();

                        for (String key : entries) {
                            TransportMarker v =
                                    (TransportMarker) vehicleMarkers.get(key);
                            if (((now.getTime() - v.lastSeen.getTime()) / 1000 > 120) ||
                                    !activeRoutesList.contains(Integer.toString(v.routeId)))

                                toRemove.add(key);
                        }

                        for (String key : toRemove) {
                            TransportMarker v =
                                    (TransportMarker) vehicleMarkers.get(key);
                            if (v.useHighRes) {
                                selectedVehicle = null;
                                if (getRouteOverlay().getRoute() != null)
                                    getRouteOverlay().removeRoute(v.info);
                            }

                            getVehicleOverlay().removeMarker(v);
                            vehicleMarkers.remove(key);
                        }
                    }

                } catch (IOException e) {
                    // Network IOExceptions and interrupted sleeps are logged, and the loop goes on
                    // to its next pass while running holds.
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Animation driver: about every 30 ms it posts a task to the UI thread that, under
     * vehicleLock, advances every marker one step and then invalidates the map so it redraws.
     */
    public class PanelRefresher implements Runnable {

        @Override
        public void run() {
            while (running) {
                try {
                    Activity activity = hostActivity;
                    // Without a host activity there is no UI thread to post to, so the thread
                    // ends.
                    if (activity == null)
                        return;
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            synchronized (vehicleLock) {
                                Set<Map.Entry> markers = vehicleMarkers.entrySet();
                                for (Map.Entry entry : markers) {

                                    ((TransportMarker)entry.getValue()).advance();
                                }
                            }

                            mapView.invalidate();
                        }
                    });
                    // The sleep does not wait for the posted task to finish, so a slow UI thread
                    // can receive several queued tasks.
                    Thread.sleep(30); // roughly 30fps
                } catch (Exception e) {
                    // Any exception, including an interrupted sleep, is logged and the loop
                    // continues.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Route lines of selected vehicles; recreated, like the two layers below, each time initMap
     * runs.
     */
    public static VehicleLayer routeOverlay;


    public static VehicleLayer getRouteOverlay() {
        return routeOverlay;
    }

    public static MarkerLayer vehicleOverlay;

    public static MarkerLayer getVehicleOverlay() {
        return vehicleOverlay;
    }

    public static MarkerLayer stationOverlay;
    /**
     * Traffic tile layer while shown; null until showTrafficLights first runs, and it still refers
     * to the last layer after hideTrafficLights takes it off the map.
     */
    public TilesOverlay trafficLightsOverlay = null;
    public boolean lightsOn = false;

    /**
     * Pauses VehicleUpdater, whose loop idles while cityChanged is true.
     */
    public static void markCityChanged() {
        cityChanged = true;
    }
    /**
     * Static bridge used by the polling thread to start the captcha check on the given fragment.
     */
    public static void verifyCaptchaFor(MainFragment self) {
        self.startCaptchaCheck();
    }

    /**
     * Shared pause flag for polling; set by onStop, by the captcha request and by the city-change
     * branch of onResume, and cleared by clearCityChanged.
     */
    public static boolean cityChanged;

    public static void clearCityChanged() {
        cityChanged = false;
    }

    /**
     * City code the map and station markers were last built for; onResume compares it with the
     * stored code to detect a switch.
     */
    public String cityCode;

    public static boolean isCityChanged() {
        return cityChanged;
    }

    /**
     * One of TransportMarker's three draw modes; loaded from settings in onViewCreated and cycled
     * by cycleVehicleType.
     */
    public int vehicleDrawType = TransportMarker.defaultMode;

    /**
     * Sets up the map for the stored city: the tile source, a scroll listener that saves the
     * centre, the zoom and centre, and the overlays in draw order route, my-location, station,
     * vehicle, tap. It must run after the view fields are bound, since it touches lightsButton,
     * and before anything that uses the static layers.
     */
    private void initMap(){
        ServerCity city = DataCache.getCitiesByCodeLazy().get(SettingsStorage.getCityCode());

        // Screens with density 1.5 or more get the @2x tiles at 512 px and others get plain tiles
        // at 256 px; density 2.0 gives 512, and 1.0 gives 256.
        final String tileSuffix = this.getResources().getDisplayMetrics().density >= 1.5 ? "@2x.png" : ".png";
        final int tileSize = this.getResources().getDisplayMetrics().density >= 1.5 ? 512 : 256;

        mapView.setTileSource(new OnlineTileSourceBase("", 10, 18, tileSize, "", new String[] { SettingsStorage.getMapsUrl() }) {
            @Override
            public String getTileURLString(final long tile) {
                // Builds the whole tile URL itself from the base URL, the tile's zoom, x and y,
                // the suffix chosen above and the code of the city looked up at the start of
                // initMap.
                return this.getBaseUrl() + "getTile.php?z=" + MapTileIndex.getZoom(tile) + "&x=" + MapTileIndex.getX(tile) + "&y=" + MapTileIndex.getY(tile) + "&e=" + tileSuffix + "&city=" + city.code;
            }
        });

        // DelayedMapListener passes on an event only after 1000 ms without further events, so the
        // centre is saved once a scroll settles rather than on every frame.
        mapView.setMapListener(new DelayedMapListener(new MapListener() {
            @Override
            public boolean onScroll(ScrollEvent event) {
                IGeoPoint center = mapView.getMapCenter();
                // Centres outside longitude 0 to 130 or latitude 10 to 80 are not saved; a centre
                // at longitude 131 keeps the previously saved value.
                if (center.getLongitude() < 0
                        || center.getLongitude() > 130
                        || center.getLatitude() < 10
                        || center.getLatitude() > 80)
                    return true;

                // Saved as micro-degree integers joined by ";", so 55.75, 37.62 becomes
                // "55750000;37620000", the same format parsed back below.
                String lat = Integer.toString(center.getLatitudeE6());
                String lon = Integer.toString(center.getLongitudeE6());
                SettingsStorage.setLastMapCenter(lat + ";" + lon);
                return true;
            }

            @Override
            public boolean onZoom(ZoomEvent event) {
                return true;
            }
        }, 1000));
        mapView.setMultiTouchControls(true);
        IMapController mapController = mapView.getController();
        mapController.setZoom(14);


        String lastMapCenter = SettingsStorage.getLastMapCenter();
        GeoPoint lastMapCenterPoint = null;

        // A missing or empty saved centre, or one with a zero coordinate, falls back to the city
        // centre; the integer GeoPoint constructor reads the values as micro-degrees.
        if (lastMapCenter != null && !lastMapCenter.isEmpty()) {

            String[] center = lastMapCenter.split(";");
            int lat = Integer.parseInt(center[0]);
            int lon = Integer.parseInt(center[1]);

            if (!(lat == 0 || lon == 0))
                lastMapCenterPoint = new GeoPoint(lat, lon);
        }
        GeoPoint point = lastMapCenterPoint;

        if (point == null) {
            point = new GeoPoint(city.lat, city.lon);
        }


        mapController.setCenter(point);

        // New layer objects replace the static references each time this runs; vehicles show above
        // zoom 10 and stations above 16 via showZoomAbove.
        routeOverlay = new VehicleLayer();

        vehicleOverlay = new MarkerLayer();
        vehicleOverlay.showZoomAbove = 10;

        stationOverlay = new MarkerLayer();
        stationOverlay.showZoomAbove = 16;

        // Add map overlays
        mapView.getOverlays().add(routeOverlay);

        // The my-location marker starts disabled and swallows its own clicks; startLocationUpdates
        // enables it and stopLocationUpdates disables it.
        myLocationOverlay = new Marker(mapView);
        myLocationOverlay.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
            @Override

            public boolean onMarkerClick(Marker item, MapView mapView) {
                return true;
            }
        });
        myLocationOverlay.setIcon(getResources().getDrawable(R.drawable.position2x));
        myLocationOverlay.setAnchor(0.5f, 0.5f);
        myLocationOverlay.setEnabled(false);
        mapView.getOverlays().add(myLocationOverlay);

        // Later entries in the overlay list draw above earlier ones, so vehicles sit over
        // stations, and the tap overlay comes last.
        mapView.getOverlays().add(stationOverlay);
        mapView.getOverlays().add(vehicleOverlay);
        mapView.getOverlays().add(new MapTapOverlay());

        // Station markers are added to stationOverlay, so this call must come after the layers are
        // created.
        refreshStationMarkers();

        // The lights button is shown, at 0.8 alpha, only when the current city has a traffic tile
        // URL.
        ServerCity currentCity = DataCache.getCurrentCity();
        if(currentCity != null){
            String trafficUrl = currentCity.trafficTileUrl;
            if (trafficUrl != null && !trafficUrl.isEmpty()) {
                lightsButton.setVisibility(View.VISIBLE);
                lightsButton.setAlpha(0.8F);
            }
        }

        // In night mode the base tiles are drawn with inverted colours.
        if(SmartTransportApplication.isNightMode(getContext())) {
            mapView.getOverlayManager().getTilesOverlay().setColorFilter(TilesOverlay.INVERT_COLORS);
        }
    }
    /**
     * Deletes, on a new thread, the tiles cached in the SQL tile store under the source name
     * TrafficLightsTile, so a later showTrafficLights does not reuse them from that cache;
     * failures are only logged.
     */
    public final void preloadTrafficTiles() {
        Thread preloadThread = new Thread() {
            @Override
            public void run() {

                try {
                    new SqlTileWriter().purgeCache("TrafficLightsTile");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        preloadThread.start();
    }

    /**
     * Registers the back-press condition only when the host activity implements
     * ForecastFilterHost; otherwise nothing happens.
     */
    public final void registerBackPress(){
        final Activity currentActivity = hostActivity;
        if (!(currentActivity instanceof ForecastFilterHost))
            return;
        ((ForecastFilterHost)currentActivity).addCondition(backPressHandler);
    }

    /**
     * Counterpart of registerBackPress, called from onStop with the same host check.
     */
    public final void unregisterBackPress(){
        final Activity currentActivity = hostActivity;
        if (!(currentActivity instanceof ForecastFilterHost))
            return;
        ((ForecastFilterHost)currentActivity).removeCondition(backPressHandler);
    }

    /**
     * Location tracker created at the end of onViewCreated; all start and stop calls go through
     * it.
     */
    public LocationTracking.Tracker client;

    /**
     * Turns tracking on: shows the position marker, arms waitingFirstFix, starts the tracker with
     * standard parameters and switches the nav button to its off icon and description. It checks
     * neither permission nor provider state itself.
     */
    private void startLocationUpdates(){
        Log.d("location", String.format("locationManager.requestLocationUpdates"));
        myLocationOverlay.setEnabled(true);
        waitingFirstFix  = true;
        client.config(TrackingParams.STANDARD).start(new LocationUpdateListener() {
            @Override
            public void onLocationUpdated(Location location) {
                // Only the first fix after starting moves the camera, to zoom 16 on that fix;
                // every fix moves the position marker.
                if (waitingFirstFix) {
                    waitingFirstFix = false;

                    IMapController mapController = mapView.getController();
                    mapController.setZoom(16);

                    mapController.setCenter(new GeoPoint(location.getLatitude(), location.getLongitude()));
                }

                myLocationOverlay.setPosition(new GeoPoint(location.getLatitude(), location.getLongitude()));
            }
        });

        listeningCoordinates = true;
        navButton.setImageResource(R.drawable.naviblackdown2x);
        navButton.setContentDescription(getString(R.string.nav_off_impaired));

    }
    /**
     * Starts tracking directly when GPS is on; otherwise it shows the GPS dialog, whose button
     * starts tracking if network or GPS location is enabled by then.
     */
    private void startLocation() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        if(locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER)){
            startLocationUpdates();
            return;
        }

        LocationPermissionHelper.showGpsDisabledDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean  locationByNetwork = locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER );
                boolean  locationByGPS     = locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );

                if(locationByNetwork  || locationByGPS) {
                    startLocationUpdates();
                }
            }
        });
    }

    /**
     * Static entry that starts tracking on the given fragment without any permission or provider
     * check.
     */
    public static void startLocationFromDialog(MainFragment owner){
        owner.startLocationUpdates();
    }

    /**
     * Reverse of startLocationUpdates: hides the marker, clears waitingFirstFix, stops the tracker
     * and restores the nav button's icon and description for turning tracking on.
     */
    public final void stopLocationUpdates(){
        Log.d("location", String.format("locationManager.removeUpdates"));
        myLocationOverlay.setEnabled(false);
        waitingFirstFix = false;

        client.stop();

        listeningCoordinates = false;
        navButton.setImageResource(R.drawable.ic_main_nav_fab);
        navButton.setContentDescription(getString(R.string.nav_impaired));
    }

    /**
     * Rebuilds the station layer from DataCache. The current markers are copied into a new list
     * before removal so the layer's own list is not changed while being iterated, and then one
     * marker per cached station is added.
     */
    public void refreshStationMarkers(){
        for (Overlay item : new ArrayList<Overlay> (stationOverlay.getMarkers())){
            stationOverlay.removeMarker(item);
        }

        for(int i = 0; i < DataCache.getStationsLazy().size(); i++) {

            final ServerStation station = DataCache.getStationsLazy().get(i);

            final StationOverlay marker = new StationOverlay(mapView);

            marker.station = station;
            marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker item, MapView mapView) {

                    StationOverlay s = (StationOverlay)item;
                    // While a station is already selected, the click is consumed and ignored; the
                    // selection has to be cleared first, for example by a tap on the map.
                    ServerStation ss = getSelectedStation();

                    if (ss != null)
                        return true;

                    // Opening a station: the sheet gets a new StationForecastsView that loads this
                    // id, the id is recorded as viewed, and the sheet collapses before the labels
                    // are filled.
                    detailsContainer.removeAllViews();
                    stationForecasts = null;
                    vehicleForecasts = null;

                    int id = s.station.id;
                    selectedStationId = id;
                    stationForecasts = new StationForecastsView(hostActivity, callbacks);
                    detailsContainer.removeAllViews();
                    detailsContainer.addView(stationForecasts);
                    stationForecasts.loadStation(id);
                    SettingsStorage.insertViewedStation(id);
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    stationForecasts.setStationName(s.station.name);
                    stationForecasts.setStationDescription(s.station.description);
                    stationForecasts.setStationType(s.station.type);
                    stationForecasts.updateFavoriteIcon(s.station.id);

                    selectedStation = s.station;
                    return true;
                }
            });

            // Type 0 stations get the bus icon; any other type gets the tram icon.
            if (station.type == 0)
               marker.setIcon(getResources().getDrawable(R.drawable.ic_station_bus));
            else
                marker.setIcon(getResources().getDrawable(R.drawable.ic_station_tram));

            marker.setAnchor(0.5f, 0.5f);

            // Markers are placed at lat0, lon0, the same point that the search pick and
            // showStation centre on.
            marker.setPosition(new GeoPoint(station.lat0, station.lon0));
            stationOverlay.addMarker(marker);


        }
    }

    /**
     * The adapter gets its own copy of the cached station list.
     */
    public void updateSearchAdapter(){
        searchView.setAdapter(new SearchStationAdapter(getContext(), new ArrayList<ServerStation>(DataCache.getStationsLazy())));
    }

    /**
     * Hides the sheet if a station or vehicle is selected. For a vehicle it also resets useHighRes
     * and removes its route, so the next click on that marker selects it again.
     */
    public void clearSelection(){
        if (selectedStation != null){
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            selectedStation = null;
        }
        if (selectedVehicle != null){
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            selectedVehicle.useHighRes = false;
            routeOverlay.removeRoute(selectedVehicle.info);
            selectedVehicle = null;
        }
    }

    /**
     * The crosshair is hidden while the sheet is expanded and shown in every other state.
     */
    public final void setupSheetCallback(){
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED)
                    crosshairView.setVisibility(View.GONE);
                else
                    crosshairView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
    }

    /**
     * Fills the spinner from the Types enum and handles picks through typeListener, which the
     * adapter calls on touch; the spinner's own selection listener is left empty. position indexes
     * Types.values(), so the enum order must match the rows.
     */
    public final void setupTypeSpinner(){

        SelectStationTypesAdapter selectStationTypesAdapter = new SelectStationTypesAdapter(getContext());
        typeSpinner.setAdapter(selectStationTypesAdapter);

        selectStationTypesAdapter.typeListener = new TypeListener() {
            @Override
            public void onTypeSelected(int position) {

                typeSpinner.setVisibility(View.GONE);

                // Makes every cached route visible as a comma-joined id list, so routes 3, 7 and 9
                // give "3,7,9". It then resets the poll counters so the next pass polls at once
                // with key 0, zooms to 14 and stops tracking.
                if (SelectStationTypesAdapter.Types.values()[position] == SelectStationTypesAdapter.Types.ShowAllRoutes){
                    StringBuilder sb = new StringBuilder();
                    String delim = "";
                    for (ServerRoute item : DataCache.getRoutesLazy()) {
                        sb.append(delim).append(item.id);
                        delim = ",";
                    }

                    SettingsStorage.setVisibleRoutesIds(sb.toString());
                    resetUpdateTimes();
                    mapView.getController().setZoom(14);
                    if (listeningCoordinates){
                        stopLocationUpdates();
                    }
                }

                if (SelectStationTypesAdapter.Types.values()[position] == SelectStationTypesAdapter.Types.ShowFavoriteRoutes){
                    // Favourite route ids become the visible set, followed by the same reset, zoom
                    // and tracking stop as above.
                    SettingsStorage.setVisibleRoutesIds(SettingsStorage.getFavRoutesIds());
                    resetUpdateTimes();
                    mapView.getController().setZoom(14);
                    if (listeningCoordinates){
                        stopLocationUpdates();
                    }
                }

                // Focuses an emptied search field and forces the keyboard open.
                if(SelectStationTypesAdapter.Types.values()[position] == SelectStationTypesAdapter.Types.SearchStationByWord){
                    searchView.requestFocus();
                    searchView.setText("");

                    InputMethodManager imm = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(
                            InputMethodManager.SHOW_FORCED, 0);

                    if (listeningCoordinates){
                        stopLocationUpdates();
                    }
                }


                if(SelectStationTypesAdapter.Types.values()[position] == SelectStationTypesAdapter.Types.ShowFavoriteStations){
                    if (listeningCoordinates){
                        stopLocationUpdates();
                    }
                    // Tracking is stopped before the favourites screen opens.
                    openFavorites();
                }


                if(SelectStationTypesAdapter.Types.values()[position] == SelectStationTypesAdapter.Types.ShowNearestStations){
                    // Location is switched on here when it is off; the first fix centres the map.
                    if (!listeningCoordinates) {
                        onNavClick();
                    }

                    // The map centres on the marker's current position at once, before any new
                    // fix; when tracking was just started, the first fix later recentres at zoom
                    // 16.
                    mapView.getController().setCenter(myLocationOverlay.getPosition());

                    mapView.getController().setZoom(15);
                    // An empty route list hides all vehicles, since "" matches no route id in the
                    // polling thread.
                    SettingsStorage.setVisibleRoutesIds("");
                    resetUpdateTimes();

                }


                // Hides vehicles and centres on the stored city at zoom 15 so a station can be
                // picked by hand.
                if(SelectStationTypesAdapter.Types.values()[position] == SelectStationTypesAdapter.Types.SearchStationOnMap){

                    ServerCity city = DataCache.getCitiesByCodeLazy().get(SettingsStorage.getCityCode());
                    SettingsStorage.setVisibleRoutesIds("");
                    resetUpdateTimes();

                    mapView.getController().setCenter(new GeoPoint(city.lat, city.lon));

                    mapView.getController().setZoom(15);
                }

                // Puts the fixed label into the search field and opens its drop-down 500 ms later.
                if(SelectStationTypesAdapter.Types.values()[position] == SelectStationTypesAdapter.Types.SearchLast10Stations){
                    searchView.requestFocus();
                    searchView.setText("Последние 10");

                    searchView.postDelayed(new Runnable() {
                        @Override
                        public void run() { searchView.showDropDown(); }
                    }, 500);
                }
            }};

        // Left empty because picks are handled through typeListener.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Suggestions start after one typed character. Picking one clears any selection, opens the
     * station in the sheet as a marker click would, hides the keyboard, empties the field and
     * centres the map on the station at zoom 17.
     */
    public final void setupSearchView(){
        searchView.setupOnDismiss();
        searchView.setThreshold(1); //will start working from first character
        updateSearchAdapter();

        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ServerStation station = (ServerStation)parent.getItemAtPosition(position);

                clearSelection();
                stationForecasts = null;
                vehicleForecasts = null;

                int idu = station.id;
                selectedStationId = idu;
                stationForecasts = new StationForecastsView(hostActivity, callbacks);
                detailsContainer.removeAllViews();
                detailsContainer.addView(stationForecasts);
                stationForecasts.loadStation(idu);
                SettingsStorage.insertViewedStation(idu);
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                stationForecasts.setStationName(station.name);
                stationForecasts.setStationDescription(station.description);
                stationForecasts.setStationType(station.type);
                stationForecasts.updateFavoriteIcon(station.id);
                selectedStation = station;
                InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(hostActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                searchView.clearFocus();
                searchView.setText("");
                mapView.getController().setCenter(new GeoPoint(station.lat0, station.lon0));
                mapView.getController().setZoom(17);

            }
        });

    }

    /**
     * Reverses showSearchBar: fades the info panel out over 500 ms and then hides it, and fades
     * the search button in to 0.8 alpha. It does the same for the lights button only if that
     * button was visible when the bar opened.
     */
    public void hideInfoPanel(){
        YoYo.with(Techniques.FadeOut).duration(500).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                infoPanel.setVisibility(View.INVISIBLE);
            }
        }).playOn(infoPanel);

        YoYo.with(Techniques.FadeIn).duration(500).onStart(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                searchButton.setVisibility(View.VISIBLE);
            }
        }).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                searchButton.setAlpha(0.8f);
            }
        }).playOn(searchButton);
        if(lightsVisible){
            YoYo.with(Techniques.FadeIn).duration(500).onStart(new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                    lightsButton.setVisibility(View.VISIBLE);
                }
            }).onEnd(new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                    lightsButton.setAlpha(0.8f);
                }
            }).playOn(lightsButton);
        }
    }

    public void expandSheet(){
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void openFavorites(){
        FavActivity.start(hostActivity);
    }

    public void openFilter(){
        FilterActivity.start(hostActivity);
    }

    /**
     * Flips lightsOn, then adds or removes the traffic layer and swaps the button's icon and
     * description to match.
     */
    public void toggleLights(){
        lightsOn =! lightsOn;
        if (lightsOn) {
            showTrafficLights();
            lightsButton.setImageResource(R.drawable.ic_main_lights_on_fab);
            lightsButton.setContentDescription(getString(R.string.lights_off_impaired));

        } else {
            hideTrafficLights();
            lightsButton.setImageResource(R.drawable.ic_main_lights_off_fab);
            lightsButton.setContentDescription(getString(R.string.lights_impaired));
        }
    }

    public void openMenu(){
        Intent intent = new Intent(getContext(), MenuActivity.class);
        startActivity(intent);
    }

    /**
     * Toggles tracking. When it is off, a missing fine-location permission starts the permission
     * request, whose result arrives in onRequestPermissionsResult; with permission granted,
     * startLocation checks the provider.
     */
    public void onNavClick(){
        if(!listeningCoordinates) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                LocationPermissionHelper.requestLocationPermission(this);

            } else {
                startLocation();
            }
        } else {
            stopLocationUpdates();
        }
    }

    /**
     * Fades the info panel in and the search button out; after the fade, the search field takes
     * focus and the keyboard is requested. The lights button is faded out too, and its earlier
     * visibility is stored in lightsVisible.
     */
    public void showSearchBar(){
        YoYo.with(Techniques.FadeIn).duration(500).onStart(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                infoPanel.setVisibility(View.VISIBLE);
            }
        }).playOn(infoPanel);

        YoYo.with(Techniques.FadeOut).duration(500).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                searchButton.setVisibility(View.INVISIBLE);
                searchView.requestFocus();
                searchView.requestFocusFromTouch();
                InputMethodManager imm = (InputMethodManager)
                        getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.showSoftInput(searchView, InputMethodManager.SHOW_IMPLICIT);
            }
        }).playOn(searchButton);

        lightsVisible = lightsButton.getVisibility()==View.VISIBLE;
        if (lightsButton.getVisibility() == View.VISIBLE) {
            YoYo.with(Techniques.FadeOut).duration(500).onEnd(new YoYo.AnimatorCallback() {
                @Override
                public void call(Animator animator) {
                    lightsButton.setVisibility(View.INVISIBLE);
                }
            }).playOn(lightsButton);
        }
    }

    /**
     * Cycles the draw mode from default to badges to label and back to default, updating the
     * button description and the flashing label, storing the mode and pushing it to the vehicle
     * layer. A value matching none of the three leaves the mode unchanged and shows an empty
     * label.
     */
    public void cycleVehicleType(){
        String deliveryType = "";
        if(vehicleDrawType == TransportMarker.defaultMode) {
            vehicleDrawType = TransportMarker.modeBadges;
            deliveryType = "Показывать наклейки";
        } else if(vehicleDrawType == TransportMarker.modeLabel) {
            vehicleDrawType = TransportMarker.defaultMode;
            deliveryType = "Только транспорт";
        } else if(vehicleDrawType == TransportMarker.modeBadges) {
            vehicleDrawType = TransportMarker.modeLabel;
            deliveryType = "Показывать гос. номер";
        }
        typeButton.setContentDescription(getString(R.string.type_impaired) + ": " + deliveryType);
        showTypeLabel(deliveryType);
        SettingsStorage.setMapVehicleDrawType(vehicleDrawType);
        vehicleOverlay.setDrawType(vehicleDrawType);
        updateDrawType();

    }

    public void zoomInMap(){
        mapView.getController().zoomIn();
    }

    public void zoomOutMap(){
        mapView.getController().zoomOut();
    }

    /**
     * Shows the text for about 2.5 s: a 500 ms fade in, then a fade out that waits 1500 ms and
     * lasts 500 ms before hiding the label. A new call stops the running fade first, and the
     * cancel callbacks reset labelAnimation.
     */
    public void showTypeLabel(String deliveryType){
        typeLabel.setText(deliveryType);

        if(labelAnimation != null){
            labelAnimation.stop(true);
            labelAnimation = null;
        }
        labelAnimation = YoYo.with(Techniques.FadeIn).duration(500).onStart(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                typeLabel.setVisibility(View.VISIBLE);
            }
        }).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                labelAnimation = YoYo.with(Techniques.FadeOut)
                        .delay(1500)
                        .duration(500)
                        .onStart(new YoYo.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {

                            }
                        })
                        .onEnd(new YoYo.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {
                                labelAnimation = null;
                                typeLabel.setVisibility(View.INVISIBLE);
                            }
                        })
                            .onCancel(new YoYo.AnimatorCallback() {
                                @Override
                                public void call(Animator animator) {
                                    labelAnimation = null;
                                    typeLabel.setVisibility(View.INVISIBLE);
                                }
                            }).playOn(typeLabel);
            }
        }).onCancel(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                labelAnimation = null;
            }
        }).playOn(typeLabel);

    }

    /**
     * Opens a station by id in the sheet. The details are cleared first, so an id missing from
     * DataCache leaves an empty container and changes no selection. With moveMapToSelected, the
     * map centres on the station at zoom 16.
     */
    public void showStation(int id, boolean moveMapToSelected){
        detailsContainer.removeAllViews();
        stationForecasts = null;
        vehicleForecasts = null;

        if (!DataCache.getStationsByIdLazy().containsKey(id))
            return;

        ServerStation s = DataCache.getStationsByIdLazy().get(id);
        int idu = s.id;
        selectedStationId = id;
        stationForecasts = new StationForecastsView(hostActivity, callbacks);
        detailsContainer.removeAllViews();
        detailsContainer.addView(stationForecasts);
        stationForecasts.loadStation(idu);
        SettingsStorage.insertViewedStation(idu);
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        stationForecasts.setStationName(s.name);
        stationForecasts.setStationDescription(s.description);
        stationForecasts.setStationType(s.type);
        stationForecasts.updateFavoriteIcon(s.id);
        selectedStation = s;

        if (moveMapToSelected) {
            mapView.getController().setCenter(new GeoPoint(s.lat0, s.lon0));
            mapView.getController().setZoom(16);
        }
    }

    public FragmentMainBinding binding;

    public final void updateDrawType() {
    }


    public final void showTrafficLights() {

        final ServerCity city = DataCache.getCurrentCity();
        if(city == null)
            return;

        final String tileSuffix = this.getResources().getDisplayMetrics().density >= 1.5 ? "@2x" : "";
        final int tileSize = this.getResources().getDisplayMetrics().density >= 1.5 ? 512 : 256;
        MapTileProviderBase prov = new MapTileProviderBasic(getContext());
        prov.setTileSource(new OnlineTileSourceBase("TrafficLightsTile", 10, 18, tileSize, "", new String[] { SettingsStorage.getMapsUrl() }) {

            @Override
            public String getTileURLString(final long tile) {
                return city.trafficTileUrl
                        .replace("{zoom}", "" + MapTileIndex.getZoom(tile))
                        .replace("{x}", "" + MapTileIndex.getX(tile))
                        .replace("{y}", "" + MapTileIndex.getY(tile))
                        .replace("{e}", tileSuffix)
                        .replace("{city}", city.code);
            }
        });

        this.trafficLightsOverlay = new TilesOverlay(prov, this.getContext());
        // A loading background of 0 is transparent, so the base map shows through tiles that have
        // not loaded yet.
        this.trafficLightsOverlay.setLoadingBackgroundColor(0);
        // Inserted at index 2 of the overlay list, which after initMap holds the station layer, so
        // traffic draws above the route and my-location layers and below stations and vehicles.
        mapView.getOverlays().add(2, trafficLightsOverlay);

    }

    /**
     * Removes the layer if one exists and purges its cached tiles.
     */
    public final void hideTrafficLights() {
        if(this.trafficLightsOverlay != null)
            mapView.getOverlays().remove(this.trafficLightsOverlay);
        preloadTrafficTiles();
    }

    /**
     * Sends the token with the install id; whatever the outcome, both callbacks clear cityChanged
     * so polling resumes.
     */
    public final void submitCaptchaToken(String token) {
        String iid = SettingsStorage.getInstallId();
        Server.getApi()
                .verifyCaptcha(iid, token)
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        clearCityChanged();
                    }
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        clearCityChanged();
                    }
                });
    }

    /**
     * Runs the SafetyNet reCAPTCHA challenge. Without a context it returns, and cityChanged stays
     * set until onResume or onStart clears it. A non-empty token is sent to the server, while an
     * empty token or a failed challenge just clears the flag.
     */
    public final void startCaptchaCheck() {
        Context context = getContext();
        if (context == null)
            return;
        SafetyNet.getClient(context)
                .verifyWithRecaptcha("YOUR_RECAPTCHA_SITE_KEY")
                .addOnSuccessListener(getActivity(), new OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse>() {
                            @Override
                            public void onSuccess(SafetyNetApi.RecaptchaTokenResponse result) {
                                String token = result.getTokenResult();
                                if (!token.isEmpty()) {
                                    submitCaptchaTokenFor(MainFragment.this, token);
                                } else {
                                    clearCityChanged();
                                }
                            }
                        })
                .addOnFailureListener(getActivity(), new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                clearCityChanged();
                            }
                        });
    }

    public static void submitCaptchaTokenFor(MainFragment self, String token) {
        self.submitCaptchaToken(token);
    }

    /**
     * For request code 11122, tracking starts if fine location is now granted; for 11123, it
     * starts if network or GPS location is now enabled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11122) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            }
        } else if (requestCode == 11123) {
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            boolean locationByNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean locationByGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if(locationByNetwork || locationByGPS) {
                startLocationUpdates();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Publishes this fragment in the static instance field before inflating.
        instance = this;
        binding = FragmentMainBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding together with the view; the fields copied from it in onViewCreated are
        // not cleared here.
        binding = null;
    }

    /**
     * For request code 11122, a grant goes through startLocation, which still checks the provider.
     * A denial for which the system will not show a rationale, which includes a permanent denial,
     * opens the settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 11122
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            startLocation();

        } else if (requestCode == 11122
                && !(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION))) {

            LocationPermissionHelper.showSettingsDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * On a city switch, it recentres on the new city, rebuilds the stations and the search list,
     * clears the selection, makes all routes visible and resets the poll counters. In both cases
     * it ends by clearing cityChanged, which resumes polling paused by onStop.
     */
    @Override
    public void onResume(){
        super.onResume();

        String currentCity = SettingsStorage.getCityCode();

        // currentCity is the receiver, so a null cityCode counts as a change.
        if (!currentCity.equals(this.cityCode)) {

            cityChanged = true;
            cityCode = currentCity;

            ServerCity city = DataCache.getCitiesByCodeLazy().get(cityCode);

            mapView.getController().setCenter(new GeoPoint(city.lat, city.lon));
            refreshStationMarkers();
            updateSearchAdapter();
            clearSelection();
            StringBuilder sb = new StringBuilder();
            String delim = "";
            for (ServerRoute item : DataCache.getRoutesLazy()) {
                sb.append(delim).append(item.id);
                delim = ",";
            }

            SettingsStorage.setVisibleRoutesIds(sb.toString());
            resetUpdateTimes();

            clearCityChanged();
        }
        clearCityChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the tracking flag is kept across recreation; onViewCreated reads it back.
        outState.putBoolean("isListenForCoordinates", listeningCoordinates);
        super.onSaveInstanceState(outState);
    }

    /**
     * Registers back handling, sets running, starts fresh updater and animation threads and then
     * restarts tracking if it was on. Resetting the counters and clearing cityChanged lets the new
     * updater poll at once.
     */
    @Override
    public void onStart() {
        super.onStart();
        registerBackPress();

        running = true;

        new Thread(new VehicleUpdater()).start();
        new Thread(new PanelRefresher()).start();


        if (listeningCoordinates) {
            startLocationUpdates();
        }

        resetUpdateTimes();
        clearCityChanged();

        // A pending station takes precedence and is shown with the map moved to it; otherwise an
        // open station view reloads its id.
        int sid = pendingStation;
        if(sid != 0) {
            showStation(sid, true);
            pendingStation = 0;
        } else {
            if(stationForecasts != null){
                stationForecasts.loadStation(selectedStationId);
            }
        }
        if(vehicleForecasts != null){
            vehicleForecasts.startPolling(selectedVehicleId);
        }

    }

    /**
     * Forces a full, immediate poll: key 0 and the same early instant that VehicleUpdater starts
     * from.
     */
    public static void resetUpdateTimes(){
        maxAnimKey = 0;
        lastVehicleUpdate = new Date(1483228800L);
    }

    /**
     * Stops back handling and tracking, pauses polling through cityChanged, empties the marker map
     * and the vehicle layer, stops forecast polling and finally clears running so both threads
     * leave their loops. listeningCoordinates is kept so onStart can resume tracking.
     */
    @Override
    public void onStop() {
        super.onStop();
        unregisterBackPress();
        if (listeningCoordinates) {
            client.stop();
        }
        markCityChanged();
        synchronized (vehicleLock){
            vehicleMarkers.clear();
        }
        vehicleOverlay.clearMarkers();
        if(stationForecasts != null){
            stationForecasts.stopForecastThread();
        }
        if(vehicleForecasts != null){
            vehicleForecasts.stopPolling();
        }
        running = false;
    }

    /**
     * Binds the views and click handlers, restores the tracking flag, hides the sheet and records
     * the city. The setup order matters: initMap needs lightsButton and creates the overlays that
     * setDrawType uses next, and the tracker is created last.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        typeLabel = binding.typeLabel;
        searchButton = binding.searchButton;
        typeButton = binding.typeButton;
        lightsButton = binding.lightsButton;
        typeSpinner = binding.typeSpinner;
        mapView = binding.mapView;
        searchView = binding.searchView;
        crosshairView = binding.crosshairView;
        navButton = binding.navButton;
        detailsContainer = binding.detailsContainer;
        bottomSheet = binding.bottomSheet;
        infoPanel = binding.infoPanel;

        navButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavClick();
            }
        });
        binding.hideSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInfoPanel();
            }
        });
        binding.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchBar();
            }
        });
        binding.filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilter();
            }
        });
        binding.favoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFavorites();
            }
        });
        binding.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenu();
            }
        });
        binding.crosshairView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandSheet();
            }
        });
        binding.zoomInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomInMap();
            }
        });
        binding.zoomOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomOutMap();
            }
        });
        binding.lightsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLights();
            }
        });
        binding.typeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleVehicleType();
            }
        });

        // hostActivity is set after the click handlers but before initMap and before the threads
        // that rely on it are started.
        hostActivity = getActivity();
        if (savedInstanceState != null) {
            listeningCoordinates = savedInstanceState.getBoolean("isListenForCoordinates");
        }
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        cityCode = SettingsStorage.getCityCode();
        setupSearchView();
        setupSheetCallback();
        initMap();
        setupTypeSpinner();
        preloadTrafficTiles();
        vehicleDrawType = SettingsStorage.getMapVehicleDrawType();
        // vehicleOverlay exists only after initMap, so this call must stay after it.
        vehicleOverlay.setDrawType(vehicleDrawType);
        updateDrawType();
        client = LocationTracking.with(getContext()).tracker();
    }


    /**
     * Spinner adapter over the Types labels; a row's position equals the enum ordinal in both
     * views, and typeListener is fired from a touch on a drop-down row.
     */
    public static class SelectStationTypesAdapter extends ArrayAdapter {

        public TypeListener typeListener;

        public SelectStationTypesAdapter(Context context) {
            super(context, R.layout.menu_spinner_item, Types.getLabels(context));

        }
        public int selectedPosition;

        /**
         * Menu rows in display order; a drawable of -1 marks header and blank rows, which get no
         * border and no icon.
         */
        public enum Types {
            DefaultRoutes(-1, "Показать транспорт на карте:"),
            ShowAllRoutes(R.drawable.ic_menu_item_search, "Все маршруты"),
            ShowFavoriteRoutes(R.drawable.ic_menu_item_fav, "Избранные маршруты"),
            Empty(-1, ""),
            Default(-1, "Выбрать остановку:"),
            SearchStationByWord(R.drawable.ic_menu_item_search, "Поиск по ключевому слову"),
            ShowFavoriteStations(R.drawable.ic_menu_item_fav, "Избранные остановки"),
            SearchLast10Stations(R.drawable.ic_menu_item_route_old, "Последние 10 остановок"),
            ShowNearestStations(R.drawable.menu_item_nearest_ico, "Ближайшие остановки"),
            SearchStationOnMap(R.drawable.ic_menu_item_search_on_map, "Поиск остановки на карте")
            ;

            /**
             * Returns the constants in the same order as their declaration, which is also the
             * order of values().
             */
            public static Types[] allInOrder() {
                return new Types[]{
                        DefaultRoutes,
                        ShowAllRoutes,
                        ShowFavoriteRoutes,
                        Empty,
                        Default,
                        SearchStationByWord,
                        ShowFavoriteStations,
                        SearchLast10Stations,
                        ShowNearestStations,
                        SearchStationOnMap
                };
            }

            /**
             * Label array in values() order, the same order in which getView and getDropDownView
             * index by position.
             */
            public static String[] getLabels(Context context) {

                String[] list = new String[values().length];
                int an = 0;
                for (Types type : Types.values()) {
                    list[an] = type.getStringRes();
                    an++;
                }
                return list;
            }


            private int drawableRes;
            private String stringRes;

            Types(int drawableRes, String stringRes) {
                this.drawableRes = drawableRes;
                this.stringRes = stringRes;
            }

            public int getDrawableRes() {
                return drawableRes;
            }

            public String getStringRes() {
                return stringRes;
            }
        }

        /**
         * The touch listener is attached only when a row is inflated, but it reads the position
         * from the tag set on each bind, so a recycled row reports its current position. Returning
         * false lets the spinner still process the touch.
         */
        @Override
        public View getDropDownView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.menu_spinner_item, null);

                final View itemView = convertView;

                itemView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        selectedPosition = (Integer) itemView.getTag();
                        if (typeListener != null)
                            typeListener.onTypeSelected(selectedPosition);
                        return false;
                    }
                });

            }

            convertView.setTag(position);
            LinearLayout button = (LinearLayout) convertView.findViewById(R.id.linearButton);

            TextView item = (TextView) convertView.findViewById(R.id.itemTextView);


            Types type = Types.values()[position];

            item.setText(type.getStringRes());

            // Rows with drawable -1 get no background, and the rest get the rounded border.
            if (type.getDrawableRes() == -1){
                button.setBackgroundDrawable(null);
            } else {
                button.setBackgroundResource(R.drawable.corner_border);
            }



            // An icon shows only past the first row and for a real drawable; the else branch
            // clears any icon left on a recycled view.
            if (position > 0 && type.getDrawableRes() > 0)
                item.setCompoundDrawablesWithIntrinsicBounds(type.getDrawableRes(), 0, 0, 0);
            else
                item.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);


            return convertView;

        }

        /**
         * The closed spinner shows the same label and icon as the drop-down row, without the
         * border or the touch handling.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.menu_spinner_item, null);
            }

            TextView item = (TextView) convertView.findViewById(R.id.itemTextView);
            Types type = Types.values()[position];

            item.setText(type.getStringRes());

            if (position > 0 && type.getDrawableRes() > 0)
                item.setCompoundDrawablesWithIntrinsicBounds(type.getDrawableRes(), 0, 0, 0);
            else
                item.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            return convertView;
        }
    }


    /**
     * Receives the Types position of a touched drop-down row.
     */
    public interface TypeListener {
        void onTypeSelected(int position);
    }

}
