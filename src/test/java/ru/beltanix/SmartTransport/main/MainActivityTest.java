/*
 * Checks the map screen end to end under Robolectric against the test server, whose clock is
 * pinned at NOW so vehicle positions and arrival times can be known in advance. Each test opens
 * the map through openMap (the first test goes through the splash instead). It then acts through
 * simulated taps on the osmdroid MapView or clicks on the station sheet, and waits with
 * TestHost.waitFor for the asynchronous loads to land. Expected values are computed from the
 * server's own CityData arrivals at NOW rather than written as fixed numbers. Every activity built
 * is kept in opened so tearDown can take it through pause, stop and destroy, and a started
 * StationForecastService is stopped there too.
 */
package ru.beltanix.SmartTransport.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import alnolia.TransportMarker;
import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.SplashLoad;
import ru.beltanix.SmartTransport.TestHost;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerAnimPoint;
import ru.beltanix.SmartTransport.server.data.ServerRouteNode;
import ru.beltanix.SmartTransport.server.data.ServerStation;
import ru.beltanix.SmartTransport.server.data.StationForecastBanner;
import ru.beltanix.SmartTransport.service.StationForecastService;
import ru.beltanix.SmartTransport.splash.SplashActivity;
import ru.beltanix.SmartTransport.storage.SessionHistoryService;
import ru.beltanix.SmartTransport.storage.SettingsStorage;
import stubserver.CityData;

/**
 * The map as the splash opens it (last screen = map), against the stand-in server with its clock
 * fixed, so that the vehicles' positions and arrivals are known. Past the first test the map is
 * opened the same way with the splash's loading done by SplashLoad.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * The same instant is used to set the server clock and to ask the server data for arrivals, so
     * the screen and the expected values agree.
     */
    static final long NOW = 1781251200000L; // 2026-06-12 08:00 UTC
    static final int VICTORY_SQUARE = 1;    // stop of routes А-1, Тб-2 and Тр-3

    /**
     * Activities built by the tests; openMap adds at the front, so remove(0) takes the newest one,
     * and a test that closes a map itself removes it so tearDown does not destroy it twice.
     */
    final List<ActivityController<MainActivity>> opened = new ArrayList<>();
    /**
     * Set only by the notification test; tearDown skips the close command while it is null.
     */
    ServiceController<StationForecastService> service;

    @Before
    public void setUp() {
        // Pinned before any screen loads, so the first vehicle positions and arrivals are the ones
        // stubArrivals computes for NOW.
        TestHost.server().setClock(NOW);
        // no arrival notification runs: the sheets' binding to it stays unanswered
        shadowOf(app()).declareComponentUnbindable(new ComponentName(app(), StationForecastService.class));
    }

    @After
    public void tearDown() {
        // Without this, a MainActivity from one test would stay alive into the next one.
        for (ActivityController<MainActivity> c : opened)
            c.pause().stop().destroy();
        // The service gets a second start command carrying the "close" extra; start id 2 follows
        // the 1 it was started with.
        if (service != null)
            service.withIntent(new Intent().putExtra("close", true)).startCommand(0, 2);
        // Returns the server to real time so later test classes are not held at NOW.
        TestHost.server().setClock(System::currentTimeMillis);
    }

    @Test
    public void startOpensTheMapWithStationsAndMovingVehicles() {
        // The splash reads this flag to pick the map as its next screen.
        SettingsStorage.setMainIsLastActivity(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash starts its next screen asynchronously, so this polls with peek, which leaves
        // the intent queued.
        TestHost.waitFor("the splash to open the next screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The map is built from the splash's own intent, so whatever extras the splash put in
        // reach it.
        opened.add(Robolectric.buildActivity(MainActivity.class, next).setup());
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is read from a static field, so it is the one the activity above just
        // created.
        MainFragment map = MainFragment.instance;

        assertEquals(12, MainFragment.stationOverlay.getMarkers().size());
        // The markers arrive from the server after setup; six vehicles across four routes are
        // expected.
        TestHost.waitFor("the vehicles of the 4 routes", () -> map.vehicleMarkers.size() == 6);

        // Markers are keyed by vehicle id; "1001" is the bus the vehicle tests follow.
        TransportMarker bus = (TransportMarker) map.vehicleMarkers.get("1001");
        // Copied into an array because the lambda below can only capture effectively final values.
        double[] was = {bus.lat, bus.lon};
        // Passes as soon as either coordinate changes, which shows the marker is being animated.
        TestHost.waitFor("the bus to move", () -> bus.lat != was[0] || bus.lon != was[1]);
    }

    @Test
    public void stationTapShowsArrivalsOfTheServersVehicles() {
        MainFragment map = openMap();
        StationForecastsView sheet = tapStation(map, VICTORY_SQUARE);

        List<CityData.Arrival> arrivals = stubArrivals(VICTORY_SQUARE);
        for (String route : new String[]{"А-1", "Тб-2", "Тр-3"}) {
            // Throws an AssertionError if the sheet has no row for this route.
            View row = row(sheet.adapter, route);
            int first = -1;
            // The first arrival of the route in the server's order is the expected nearest one;
            // for example, arrt 185 gives 185 / 60 = 3 and the text "3 мин.".
            for (CityData.Arrival a : arrivals)
                if (first < 0 && (a.route.type + "-" + a.route.number).equals(route))
                    first = a.arrt;
            assertEquals(route, first / 60 + " мин.", text(row, R.id.arr_time_near));
        }
    }

    @Test
    public void vehicleTapShowsItsRouteLineAndNextStops() {
        MainFragment map = openMap();
        TestHost.waitFor("the vehicles", () -> map.vehicleMarkers.containsKey("1001"));
        TransportMarker bus = (TransportMarker) map.vehicleMarkers.get("1001");
        GeoPoint at = new GeoPoint(bus.lat, bus.lon);
        // Zoom 16 is close enough for the tap to hit the bus marker.
        tap(map.mapView, at, 16);

        // The sheet object exists right after the tap; its adapter is filled only once the
        // forecast loads.
        assertNotNull(map.vehicleForecasts);
        TestHost.waitFor("the next stops", () -> map.vehicleForecasts.adapter != null);
        List<CityData.Arrival> stops = new ArrayList<>();
        // All arrivals in the city at NOW, filtered down to this bus, in the server's order.
        for (CityData.Arrival a : TestHost.server().data.arrivals(TestHost.server().data.city("ryazan"), NOW))
            if (a.vehicle.id.equals("1001"))
                stops.add(a);
        assertEquals(stops.size() + 1, map.vehicleForecasts.adapter.getCount()); // and the banner
        View first = map.vehicleForecasts.adapter.getView(0, null, map.vehicleForecasts.listView);
        assertEquals(stops.get(0).station.name, text(first, R.id.station_name));
        assertEquals(stops.get(0).arrt / 60 + " мин.", text(first, R.id.arr_time));

        // The route line is drawn from the cached nodes of route id 1, which load after the tap.
        TestHost.waitFor("the route line", () -> DataCache.getRouteNodesCache().containsKey(1));
        List<ServerRouteNode> nodes = DataCache.getRouteNodesCache().get(1);
        Bitmap shot = draw(map.mapView);
        // Pixel of the tapped bus; samples within 60 px of it, by x plus y distance, are skipped
        // so the marker icon is not mistaken for the line.
        Point tapped = map.mapView.getProjection().toPixels(at, null);
        int purple = 0;
        // Each segment between consecutive nodes is sampled at 100 points, t = 0 to 0.99, by
        // straight interpolation of lat and lon.
        for (int i = 0; i + 1 < nodes.size(); i++) {
            for (double t = 0; t < 1; t += 0.01) {
                Point p = map.mapView.getProjection().toPixels(new GeoPoint(nodes.get(i).lat + t * (nodes.get(i + 1).lat - nodes.get(i).lat),
                        nodes.get(i).lon + t * (nodes.get(i + 1).lon - nodes.get(i).lon)), null);
                // Samples off the bitmap would make getPixel throw; samples near the marker are
                // left out.
                if (p.x < 0 || p.y < 0 || p.x >= shot.getWidth() || p.y >= shot.getHeight() || Math.abs(p.x - tapped.x) + Math.abs(p.y - tapped.y) < 60)
                    continue;
                int c = shot.getPixel(p.x, p.y);
                // Counts as purple when blue exceeds green by more than 50 and red exceeds green
                // by more than 20. For example, (128, 0, 128) passes, grey (128, 128, 128) fails
                // and pure blue (0, 0, 255) fails on red.
                if (Color.blue(c) > Color.green(c) + 50 && Color.red(c) > Color.green(c) + 20)
                    purple++;
            }
        }
        // One purple sample anywhere on the route is enough.
        assertTrue("the purple line of the bus route", purple > 0);
    }

    @Test
    public void secondTapOnTheSelectedVehicleDeselectsIt() {
        MainFragment map = openMap();
        TestHost.waitFor("the vehicles", () -> map.vehicleMarkers.containsKey("1001"));
        TransportMarker bus = (TransportMarker) map.vehicleMarkers.get("1001");
        tap(map.mapView, new GeoPoint(bus.lat, bus.lon), 16);
        // The selected vehicle is drawn with its high-resolution icon.
        assertTrue(bus.useHighRes);
        // Waiting for the route line makes sure the first selection has finished loading before
        // the second tap.
        TestHost.waitFor("the route line", () -> DataCache.getRouteNodesCache().containsKey(1));

        // The bus position is read again, since the marker may have moved since the first tap.
        tap(map.mapView, new GeoPoint(bus.lat, bus.lon), 16);
        assertFalse(bus.useHighRes);
        assertNull(MainFragment.selectedVehicle);
    }

    @Test
    public void pathPointReachedWithinOneFrameLeadsOnToTheNext() {
        // No activity is involved here; the marker is built on a bare MapView.
        TransportMarker bus = new TransportMarker(new MapView(app()), app());
        bus.setState(54.63, 39.74, 0);
        List<ServerAnimPoint> path = new ArrayList<>();
        // The path starts exactly at the marker's position, so the first point is reached at once.
        path.add(new ServerAnimPoint(0, 54.63, 39.74, 0));
        path.add(new ServerAnimPoint(50, 54.64, 39.74, 0));
        bus.setPath(path);

        // Two frames must use up both points: the assertions need the list empty and the marker
        // already moved north toward 54.64.
        bus.advance();
        bus.advance();
        assertTrue(bus.pathPoints.isEmpty());
        assertTrue(bus.lat > 54.63);
    }

    @Test
    public void stationStarStaysWhenTheMapIsOpenedAgain() {
        MainFragment map = openMap();
        StationForecastsView sheet = tapStation(map, VICTORY_SQUARE);
        sheet.favoriteIcon.performClick();

        // remove(0) is the map opened above, so tearDown will not destroy it again.
        opened.remove(0).pause().stop().destroy();
        // With a pending station, the reopened map shows that stop's sheet without a tap, so the
        // star can be checked there.
        MainFragment.setPendingStation(VICTORY_SQUARE);
        map = openMap();
        // The drawable is identified by the resource id that Robolectric records it was created
        // from.
        assertEquals(R.drawable.ic_main_bus_star_selected,
                shadowOf(map.stationForecasts.favoriteIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void notifyDialogStartsTheArrivalNotification() {
        MainFragment map = openMap();
        StationForecastsView sheet = tapStation(map, VICTORY_SQUARE);
        // The bell button on the А-1 row asks for the notification permission first.
        row(sheet.adapter, "А-1").findViewById(R.id.btStationNotify).performClick();
        answerPermission(map, PackageManager.PERMISSION_GRANTED);
        // Confirms the dialog that appears once the permission is granted.
        ShadowDialog.getLatestDialog().findViewById(R.id.btAdd).performClick();

        // Robolectric only records a started service, so it is built and started here from that
        // intent.
        Intent started = shadowOf(app()).getNextStartedService();
        service = Robolectric.buildService(StationForecastService.class, started).create().startCommand(0, 1);
        // The expected text lists every arrival of route id 1 in the server's order, in whole
        // minutes joined by ", ". For example, 180 and 720 seconds give "А-1 - через 3, 12 мин.",
        // and setLength drops the trailing separator.
        StringBuilder expected = new StringBuilder("А-1 - через ");
        for (CityData.Arrival a : stubArrivals(VICTORY_SQUARE))
            if (a.route.id == 1)
                expected.append(a.arrt / 60).append(", ");
        expected.setLength(expected.length() - 2);
        expected.append(" мин.");
        // The service fills its notification asynchronously, so this polls until the text matches.
        TestHost.waitFor("the notification to show " + expected,
                () -> expected.toString().equals(notificationText()));
    }

    @Test
    public void deniedNotificationPermissionExplainsAndStartsNothing() {
        MainFragment map = openMap();
        StationForecastsView sheet = tapStation(map, VICTORY_SQUARE);
        row(sheet.adapter, "А-1").findViewById(R.id.btStationNotify).performClick();
        answerPermission(map, PackageManager.PERMISSION_DENIED);

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The denial is explained in a dialog, and no service intent may have been recorded.
        assertTrue(message.getText().toString().startsWith("У приложения не достаточно прав"));
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void favouriteRoutesFilterKeepsOnlyThoseRows() {
        MainFragment map = openMap();
        // Inserted after the map opens but before the tap, so the sheet reads the new favourite
        // when it loads.
        SettingsStorage.insertFavRoute(2);
        StationForecastsView sheet = tapStation(map, VICTORY_SQUARE);
        sheet.favoriteButton.performClick();

        // One row for the favourite route plus the banner, which stays last at index 1.
        TestHost.waitFor("only the favourite route", () -> sheet.adapter.getCount() == 2);
        // Throws if the remaining route row is not Тб-2.
        row(sheet.adapter, "Тб-2");
        assertTrue(sheet.adapter.getItem(1) instanceof StationForecastBanner);
    }

    @Test
    public void nearestStationsTurnsLocationOnAndCentresOnTheFix() {
        // Granted before opening, so the map can start listening for location as soon as the mode
        // is chosen.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainFragment map = openMap();
        select(map, MainFragment.SelectStationTypesAdapter.Types.ShowNearestStations);
        assertTrue(map.listeningCoordinates);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(54.6212);
        fix.setLongitude(39.7405);
        fix.setTime(System.currentTimeMillis());
        // The fix is delivered through the shadow LocationManager, then the looper is idled so the
        // map reacts to it.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // The map must be centred on the fix to within 1e-4 degrees.
        assertEquals(54.6212, map.mapView.getMapCenter().getLatitude(), 1e-4);
        assertEquals(39.7405, map.mapView.getMapCenter().getLongitude(), 1e-4);
        // Showing the nearest stations leaves the visible routes setting empty.
        assertEquals("", SettingsStorage.getVisibleRoutesIds());
    }

    @Test
    public void lastTenListsTheStationsViewedBefore() {
        MainFragment map = openMap();
        // Viewing two stations fills the history; the most recently viewed one must come first.
        map.showStation(5, false);
        map.showStation(VICTORY_SQUARE, false);
        select(map, MainFragment.SelectStationTypesAdapter.Types.SearchLast10Stations);

        ListAdapter found = map.searchView.getAdapter();
        // The list is filled asynchronously after the mode switch.
        TestHost.waitFor("the two viewed stations", () -> found.getCount() == 2);
        assertEquals(VICTORY_SQUARE, ((ServerStation) found.getItem(0)).id);
        assertEquals(5, ((ServerStation) found.getItem(1)).id);
    }

    // ---- the app's start and the user's taps ----

    @Test
    public void sessionsGoToTheBackendAtMostOnceADay() {
        // The first open and close go by without being counted; the count is taken only before the
        // second open, which must add exactly one session record.
        openMap();
        opened.remove(0).pause().stop().destroy();
        int sent = TestHost.server().statistics().size();
        openMap();
        TestHost.waitFor("the sessions sent", () -> TestHost.server().statistics().size() == sent + 1);
        assertEquals("ryazan", TestHost.server().statistics().get(sent).get("city"));
        opened.remove(0).pause().stop().destroy();
        // Once the map closes, the app must record that the sessions were sent.
        TestHost.waitFor("the sending noted", () -> !SessionHistoryService.needToSendStatistics());
    }

    MainFragment openMap() {
        // City data already loaded by an earlier test in the same process is reused instead of
        // being loaded again.
        if (DataCache.stations == null)
            SplashLoad.city("ryazan");
        SettingsStorage.setMainIsLastActivity(true);
        // Added at the front, so remove(0) always returns the map opened last.
        opened.add(0, Robolectric.buildActivity(MainActivity.class).setup());
        shadowOf(Looper.getMainLooper()).idle();
        return MainFragment.instance;
    }

    /**
     * Looks up the stop's coordinates, taps it at zoom 17 and returns the sheet once its arrivals
     * adapter is set.
     */
    static StationForecastsView tapStation(MainFragment map, int id) {
        ServerStation st = DataCache.getStationsByIdLazy().get(id);
        tap(map.mapView, new GeoPoint(st.lat0, st.lon0), 17);
        // The sheet is read right after the tap; the wait below is for its adapter only.
        StationForecastsView sheet = map.stationForecasts;
        TestHost.waitFor("the arrivals", () -> sheet.adapter != null);
        return sheet;
    }

    /**
     * Centres the map on the point, draws it (markers are placed while drawing) and taps there.
     */
    static void tap(MapView mapView, GeoPoint at, int zoom) {
        // Zoom and centre must be set before drawing, so the tap point's pixel matches where the
        // marker is drawn.
        mapView.getController().setZoom(zoom);
        mapView.getController().setCenter(at);
        // Markers are placed while drawing, so without this the tap could find nothing to hit.
        draw(mapView);
        Point p = mapView.getProjection().toPixels(at, null);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same pixel make a single tap.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        // Runs the main looper 500 ms ahead so the tap handling, including anything it posts with
        // a delay, takes place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static void select(MainFragment map, MainFragment.SelectStationTypesAdapter.Types type) {
        ((MainFragment.SelectStationTypesAdapter) map.typeSpinner.getAdapter()).typeListener.onTypeSelected(type.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Bitmap draw(MapView mapView) {
        // The bitmap takes the view's laid-out size; createBitmap rejects a width or height of 0.
        Bitmap b = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(b));
        return b;
    }

    static void answerPermission(MainFragment map, int result) {
        // Granted only on success, so that the permission check agrees with the result delivered
        // below.
        if (result == PackageManager.PERMISSION_GRANTED)
            shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The result goes straight to the activity's handler, without the system permission
        // dialog.
        map.getActivity().onRequestPermissionsResult(14433, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /**
     * The server's arrivals for one stop at NOW, in the order the server returns them.
     */
    static List<CityData.Arrival> stubArrivals(int stationId) {
        return TestHost.server().data.stationArrivals(TestHost.server().data.city("ryazan"), stationId, NOW);
    }

    static View row(ListAdapter adapter, String route) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated fresh; rows without a route_name view, such as the banner, are
            // skipped.
            View v = adapter.getView(i, null, null);
            TextView name = v.findViewById(R.id.route_name);
            if (name != null && route.equals(name.getText().toString()))
                return v;
        }
        throw new AssertionError("no row for " + route);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    String notificationText() {
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        // Returns null while no foreground notification exists, so waitFor keeps polling; a
        // missing text becomes the string "null".
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
