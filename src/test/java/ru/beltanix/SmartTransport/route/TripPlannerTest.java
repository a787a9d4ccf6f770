/*
 * Drives the route planner end to end through its real screens under Robolectric. Each test opens
 * the menu, taps its create-route button and starts the planner, then picks points through the
 * same chain of picker screens a user would. Child screens are built by hand from the intents
 * their parents recorded, and results are handed back by hand, so the requests map ties each child
 * to its launching intent and close depends on it. Answers arrive asynchronously, so checks wait
 * through TestHost.waitFor instead of asserting at once.
 */
package ru.beltanix.SmartTransport.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.SplashLoad;
import ru.beltanix.SmartTransport.TestHost;
import ru.beltanix.SmartTransport.menu.MenuActivity;
import ru.beltanix.SmartTransport.route.activity.CreateRouteActivity;
import ru.beltanix.SmartTransport.route.activity.PickMapPointActivity;
import ru.beltanix.SmartTransport.route.activity.PickRoutePointActivity;
import ru.beltanix.SmartTransport.route.activity.PlaceAutoCompleteActivity;
import ru.beltanix.SmartTransport.route.activity.SearchAndPickStationActivity;
import ru.beltanix.SmartTransport.route.activity.TripDetailedActivity;
import ru.beltanix.SmartTransport.server.data.ServerTrip;
import ru.beltanix.SmartTransport.server.data.TripBanner;

/**
 * The trip planner as the menu opens it, against the stand-in server's city (ryazan).
 */
@RunWith(RobolectricTestRunner.class)
public class TripPlannerTest {
    /**
     * Keyed by the child activity instance; close looks up the launching intent here, so a child
     * not started through open would deliver its result with a null request intent.
     */
    private final Map<Activity, Intent> requests = new HashMap<>();
    /**
     * Filled by start in launch order; closeScreens walks it so every screen, finished or not, is
     * paused, stopped and destroyed.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private CreateRouteActivity planner;

    @Before
    public void openPlanner() {
        // The city is chosen before any screen starts, so the menu and the planner load that
        // city's data.
        SplashLoad.city("ryazan");
        MenuActivity menu = start(MenuActivity.class, new Intent(ApplicationProvider.getApplicationContext(), MenuActivity.class));
        // The click only records an intent on the menu's shadow; the planner exists once start
        // builds it from that intent.
        menu.binding.createRouteButton.performClick();
        planner = start(CreateRouteActivity.class, shadowOf(menu).getNextStartedActivity());
    }

    /** Screens are closed at the end, as leaving the app would. */
    @After
    public void closeScreens() {
        for (ActivityController<? extends Activity> screen : screens) {
            // Without this, screens and the work they started would stay alive after the test.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void stationAndMapPointGiveTripsAlongTheRoutes() {
        // "вокз" must match exactly one station, since chooseStation waits for a one-row list
        // before tapping its first row.
        chooseStation(planner.fromLabel, "вокз");
        assertEquals("ост. Вокзал", planner.fromLabel.getText().toString());
        chooseOnMap(planner.toLabel, 54.63, 39.755519);

        // tripAdapter stays null until the trips are fetched and shown, so its being set marks the
        // search as done.
        TestHost.waitFor("trips", () -> planner.tripAdapter != null);
        ServerTrip trip = planner.trips.get(0);
        // walk to Вокзал, bus 1 along its stops to Театр, walk
        assertEquals(3, trip.steps.size());
        // Step 1 is the ride between the two walks.
        ServerTrip.Step ride = trip.steps.get(1);
        assertEquals("1", ride.transport.get(0).bus);
        List<String> stops = new ArrayList<>();
        for (ServerTrip.Stop stop : ride.stops) {
            stops.add(stop.name);
        }
        assertEquals(Arrays.asList("Вокзал", "Рынок", "Улица Садовая", "Площадь Победы", "Театр"), stops);
        // The row is read only after the list has bound position 0, so its text views are filled.
        View card = shownRow(0);
        assertEquals(trip.name, ((TextView) card.findViewById(R.id.trip_name)).getText().toString());
        assertEquals(trip.duration, ((TextView) card.findViewById(R.id.trip_time)).getText().toString());
        assertTrue(trip.duration.endsWith("мин."));
    }

    @Test
    public void addressFoundByPartOfItIsAPoint() {
        // Opens the origin's point picker, then the address search from it; each open starts the
        // child from the intent its parent just fired.
        PickRoutePointActivity pick = open(planner, planner.fromLabel);
        PlaceAutoCompleteActivity search = open(pick, pick.binding.addressButton);
        search.searchField.setText("садов");
        // Waiting for exactly two rows, not just any rows, keeps the test from reading a list that
        // is still filling.
        TestHost.waitFor("addresses", () -> search.adapter.getItemCount() == 2);
        View row = shownRow(search.resultsList, 0);
        assertEquals("ул. Садовая, 12", ((TextView) row.findViewById(R.id.place_name)).getText().toString());
        // The click finishes the search with the place as its result; the two close calls then
        // pass results up the chain, search to picker, then picker to planner, and that order
        // matters.
        row.performClick();
        close(search, pick);
        close(pick, planner);

        // The planner's label adds the city to the row's text.
        assertEquals("ул. Садовая, 12, Рязань", planner.fromLabel.getText().toString());
        assertEquals(54.630719, planner.fromPoint.lat, 1e-6);
        assertEquals(39.723705, planner.fromPoint.lng, 1e-6);
    }

    @Test
    public void mapPointIsLabelledWithItsAddress() {
        chooseOnMap(planner.fromLabel, 54.70, 39.60);
        chooseOnMap(planner.toLabel, 54.630629, 39.741552);
        // The stored point matches the map centre within 1e-4, the tolerance chooseOnMap waits
        // for.
        assertEquals(54.630629, planner.toPoint.lat, 1e-4);
        // the look-ups run one after the other: once the second is shown, the first has ended
        TestHost.waitFor("the address", () -> planner.toLabel.getText().toString().equals("пр. Победы, 3"));
        // nothing known near the first point: it keeps its generic label
        assertEquals(planner.getString(R.string.point_on_map), planner.fromLabel.getText().toString());
    }

    @Test
    public void tappedTripOpensItsDetailWithLineAndCards() {
        chooseStation(planner.fromLabel, "вокз");
        chooseOnMap(planner.toLabel, 54.63, 39.755519);
        TestHost.waitFor("trips", () -> planner.tripAdapter != null);
        ServerTrip trip = planner.trips.get(0);
        // The click only records the detail screen's intent on the planner; start builds the
        // screen from it.
        shownRow(0).performClick();

        Intent detail = shadowOf(planner).getNextStartedActivity();
        TripDetailedActivity activity = start(TripDetailedActivity.class, detail);
        // routeOverlays being set marks the trip as drawn on the map.
        TestHost.waitFor("the trip on the map", () -> activity.routeOverlays != null);
        List<GeoPoint> line = new ArrayList<>();
        for (Overlay o : activity.mapView.getOverlays()) {
            // Only polylines of width 10 are taken as the trip's line; every other overlay is
            // skipped.
            if (o instanceof Polyline && ((Polyline) o).getWidth() == 10f) {
                line.addAll(((Polyline) o).getActualPoints());
            }
        }
        int points = 0;
        for (ServerTrip.Step step : trip.steps) {
            points += step.polyline.points.size();
        }
        // The points of all steps together must match the drawn line one for one.
        assertEquals(points, line.size());
        // The first step contributes two points, so index 2 is the ride's first point, whose entry
        // 0 is its latitude.
        assertEquals(trip.steps.get(1).polyline.points.get(0).get(0), line.get(2).getLatitude(), 1e-6);

        int trips = 0;
        for (ServerTrip t : planner.trips) {
            // Banner entries in the list are not counted, so the total covers trips only.
            trips += t instanceof TripBanner ? 0 : 1;
        }
        // one card per trip, the list's banner left out
        assertEquals(trips, activity.viewPager.getAdapter().getCount());
        View card = ((TripDetailedActivity.TripPagerAdapter) activity.viewPager.getAdapter()).getItem(0).getView();
        assertEquals(trip.name, ((TextView) card.findViewById(R.id.trip_name)).getText().toString());
        // the trip starts on foot, so no first stop: a move part and its end stop per step
        assertEquals(2 * trip.steps.size(), ((ViewGroup) card.findViewById(R.id.trip_details)).getChildCount());
    }

    @Test
    public void searchWithNoMatchShowsNothingAndLeavesThePointUnset() {
        PickRoutePointActivity pick = open(planner, planner.fromLabel);
        PlaceAutoCompleteActivity search = open(pick, pick.binding.addressButton);
        search.searchField.setText("Несуществующая");
        // Zero rows is also the state before any search, so the wait is on the task having
        // finished rather than on the row count.
        TestHost.waitFor("the search", () -> search.searchTask != null
                && search.searchTask.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(0, search.adapter.getItemCount());
        // Back finishes each screen with no point chosen.
        search.binding.backButton.performClick();
        close(search, pick);
        pick.binding.backButton.performClick();
        close(pick, planner);

        // With nothing chosen the origin stays unset and its label keeps its initial text.
        assertNull(planner.fromPoint);
        assertEquals("A", planner.fromLabel.getText().toString());
    }

    @Test
    public void pointsWithNoRouteBetweenThemGiveNoTrips() {
        chooseOnMap(planner.fromLabel, 54.70, 39.60);
        chooseOnMap(planner.toLabel, 54.63, 39.74);
        // The progress bar hides once the answer is in, with or without trips, so it marks the end
        // of the search.
        TestHost.waitFor("the answer", () -> planner.progressBar.getVisibility() == View.GONE);
        assertNull(planner.tripAdapter);
        assertEquals(planner.getString(R.string.no_trips_found), ShadowToast.getTextOfLatestToast());
    }

    private void chooseStation(TextView label, String part) {
        PickRoutePointActivity pick = open(planner, label);
        SearchAndPickStationActivity search = open(pick, pick.binding.stationButton);
        // The search screen shows the title the picker received in its own intent.
        assertEquals(pick.getIntent().getStringExtra("title"), search.titleView.getText().toString());
        search.searchField.setText(part);
        // The adapter is null until results arrive, so both conditions are checked.
        TestHost.waitFor("stations", () -> search.resultsList.getAdapter() != null
                && search.resultsList.getAdapter().getItemCount() == 1);
        shownRow(search.resultsList, 0).performClick();
        close(search, pick);
        close(pick, planner);
    }

    private void chooseOnMap(TextView label, double lat, double lng) {
        PickRoutePointActivity pick = open(planner, label);
        PickMapPointActivity map = open(pick, pick.binding.mapButton);
        map.mapController.setCenter(new GeoPoint(lat, lng));
        // Done is tapped only once the map reports the new centre within 1e-4 degrees on both
        // axes.
        TestHost.waitFor("the map", () -> Math.abs(map.mapView.getMapCenter().getLatitude() - lat) < 1e-4
                && Math.abs(map.mapView.getMapCenter().getLongitude() - lng) < 1e-4);
        map.binding.doneButton.performClick();
        close(map, pick);
        close(pick, planner);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Activity from, View button) {
        button.performClick();
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        T next = (T) start(activityClass(started.intent), started.intent);
        requests.put(next, started.intent);
        return next;
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume, so its views are ready on
        // return.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The class comes from the intent's explicit component; an unknown name fails the test
            // instead of surfacing a checked exception.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The finished screen's result goes back to the one that started it. */
    private void close(Activity child, Activity parent) {
        // The child must have called finish, or its result is not final.
        assertTrue(child.isFinishing());
        // The child's result code and data reach the parent's result handler together with the
        // original request intent.
        shadowOf(parent).receiveResult(requests.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private View shownRow(int position) {
        return shownRow(planner.routeList, position);
    }

    private static View shownRow(RecyclerView list, int position) {
        // Layout binds holders asynchronously, so this waits for the one at that position before
        // returning its root view.
        TestHost.waitFor("the row", () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
