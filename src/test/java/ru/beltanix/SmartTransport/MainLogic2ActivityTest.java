/*
 * Drives the app the way it starts, from MainLogic2Activity through splash, city choice and
 * loading to the main menu, under Robolectric against the stub server. Robolectric records each
 * started intent instead of launching it, so waitFor pulls the next intent, waits for the target
 * screen's static listener, builds the activity, and tears down any activity that is finishing.
 * Before each test the stub's clock is pinned and the data-layer singletons are disposed, so no
 * state carries over; tearDown restores the wall clock. Assertions compare text in list rows and
 * the forecast table's data source with what the stub returns for the same query.
 */
package ru.beltanix.SmartTransport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import ru.beltanix.DomainModel.Station;
import ru.beltanix.Forecast.ForecastActivity;
import ru.beltanix.Forecast.Views.Cell;
import ru.beltanix.Forecast.Views.FloatListColumn;
import ru.beltanix.Forecast.Views.ForecastDataSource;
import ru.beltanix.Forecast.Views.ForecastView;
import ru.beltanix.LoadCityInformation.LoadCityInformationActivity;
import ru.beltanix.LocalStorageDAL.LocalStorageDAL;
import ru.beltanix.MainMenu.MainMenuActivity;
import ru.beltanix.NavigatorDA.NavigatorDA;
import ru.beltanix.SelectCity.SelectCityActivity;
import ru.beltanix.SelectStation.SelectStationActivity;
import ru.beltanix.ServerDAL.ServerDAL;
import ru.beltanix.SplashScreen.SplashScreenActivity;
import stubserver.StubServer;

/** The older version of the app, started from MainLogic2Activity against the stub server (TestHost). */
@RunWith(RobolectricTestRunner.class)
public class MainLogic2ActivityTest {

    /**
     * The shared stub from TestHost; assertTableShowsStubForecasts also queries it directly to
     * build the expected table.
     */
    private StubServer server;
    private Application app;
    /**
     * Controllers of activities still alive, in order of start; waitFor adds each new one and
     * removes those that are finishing.
     */
    private final List<ActivityController<?>> shown = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() {
        // a fresh install: the host has pointed its getServerUrl.php setting at the stub server
        app = RuntimeEnvironment.getApplication();
        server = TestHost.server();
        // Fixes the stub's clock so anything it derives from time is the same on every run.
        server.setClock(1700000000000L);
        // Disposed so the next getInstance builds a fresh instance for this test instead of
        // reusing the previous test's one.
        ServerDAL.dispose();
        NavigatorDA.dispose();
    }

    @After
    public void tearDown() {
        server.setClock(System::currentTimeMillis);
        // LocalStorageDAL is disposed only here, so a test may call getInstance before any
        // activity starts, as the server-less test does to change a parameter.
        LocalStorageDAL.dispose();
        ServerDAL.dispose();
        NavigatorDA.dispose();
    }

    @Test
    public void freshInstallLeadsThroughCityChoiceAndLoadingToTheMenu() throws Exception {
        MainMenuActivity menu = openMenu();

        assertEquals("Рязань", text(menu, R.id.textTopPanel));
        assertEquals("Рязанская область", text(menu, R.id.textViewTitle));
        // The number of stations the stub gives for the chosen city, counted after loading has
        // finished.
        assertEquals(12, LocalStorageDAL.getInstance().getAllStations(MainMenuActivity.city).size());
    }

    @Test
    public void stationFoundBySearchOpensItsForecastTable() throws Exception {
        ((Spinner) openMenu().findViewById(R.id.spinnerSelectTypes)).setSelection(1); // Поиск
        SelectStationActivity select = waitFor(SelectStationActivity.class);
        // Runs pending main-thread work so the search screen's views exist before text is typed.
        idle();
        ((EditText) select.findViewById(R.id.editSearchText)).setText("площадь");
        select.findViewById(R.id.imageSearch).performClick();

        // The click goes to the row's linearInfo area, not to the row itself, since that is where
        // the row's click handling sits.
        row(select, "Площадь Победы").findViewById(R.id.linearInfo).performClick();

        assertTableShowsStubForecasts(waitFor(ForecastActivity.class), 1, "Площадь Победы");
    }

    @Test
    public void stationFromTheNearestListOpensItsForecastTable() throws Exception {
        // Granted before the menu opens so the nearest list can read location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ((Spinner) openMenu().findViewById(R.id.spinnerSelectTypes)).setSelection(4); // Ближайшие
        SelectStationActivity select = waitFor(SelectStationActivity.class);
        idle();
        // the device stands 37.96 m from "Театр", alone within 100 m of it
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(54.6303);
        fix.setLongitude(39.7558);
        // The shadow hands the fix to the location listeners registered with the LocationManager.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        View row = row(select, "Театр");
        assertEquals("[Театр]", names((ListView) row.getParent()));
        // 37.96 m is shown as "37", so the distance is cut to whole metres rather than rounded.
        assertEquals("37", ((TextView) row.findViewById(R.id.textDistance)).getText().toString());
        row.findViewById(R.id.linearInfo).performClick();

        assertTableShowsStubForecasts(waitFor(ForecastActivity.class), 5, "Театр");
    }

    /** The star redraws the rows of the last stations where the list was scrolled to. */
    @Test
    public void starOfALastStationKeepsTheListWhereItWasScrolled() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as a finger's taps leave the screen
        MainMenuActivity menu = openMenu();
        // Registering every station of the city as last visited makes the list longer than the
        // screen so it can scroll.
        for (Station station : LocalStorageDAL.getInstance().getAllStations(MainMenuActivity.city)) {
            LocalStorageDAL.getInstance().registerLastStation(MainMenuActivity.city, station);
        }
        ((Spinner) menu.findViewById(R.id.spinnerSelectTypes)).setSelection(3); // Последние
        SelectStationActivity select = waitFor(SelectStationActivity.class);
        ListView list = (ListView) select.findViewById(R.id.listViewLast);
        TestHost.waitFor("the last stations", () -> list.getChildCount() > 0);
        // Scrolls by one list height; the next assertion checks that this really moved the first
        // visible row past position 0.
        list.scrollListBy(list.getHeight());
        idle();
        int first = list.getFirstVisiblePosition();
        assertTrue(first > 0);

        // Taps the star of the top visible row; after the redraw the first visible position must
        // be the one it was before.
        list.getChildAt(0).findViewById(R.id.imageFav).performClick();
        idle();
        assertEquals(first, list.getFirstVisiblePosition());
    }

    /** The map button shows before the list has loaded; an empty list gives a map without a station. */
    @Test
    public void mapOfNoFavoritesShowsNoStation() throws Exception {
        ((Spinner) openMenu().findViewById(R.id.spinnerSelectTypes)).setSelection(2); // Избранное
        SelectStationActivity select = waitFor(SelectStationActivity.class);

        // Clicked at once, without waiting for the list to load.
        select.findViewById(R.id.linearRightButton).performClick();
        idle();
        // The map's station count; it is "0" because no favourites were ever added.
        assertEquals("0", text(select, R.id.text_total));
    }

    @Test
    public void freshInstallWithoutTheServerStopsAfterSayingSo() throws Exception {
        LocalStorageDAL.getInstance().removeGlobalParameter("CHANGE_IP_SERVER_URL_PARAMETER");
        // Loopback port 1, where nothing is expected to listen, makes the server-URL lookup fail.
        LocalStorageDAL.getInstance().addGlobalParameter("CHANGE_IP_SERVER_URL_PARAMETER",
                "http://127.0.0.1:1/getServerUrl.php", null);
        shown.add(Robolectric.buildActivity(MainLogic2Activity.class).setup());
        SplashScreenActivity splash = waitFor(SplashScreenActivity.class);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // Polls for up to 250 rounds of 20 ms, about 5 s, because the failure is reported only
        // after the request gives up.
        for (int i = 0; i < 250 && dialog == null; i++) {
            Thread.sleep(20);
            idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertEquals("Необходимо подключение к интернету.",
                ((TextView) dialog.findViewById(R.id.dialogText)).getText().toString());
        dialog.findViewById(R.id.dialog_btn_ok).performClick();
        // Pressing OK must close the splash screen and leave no city stored.
        assertTrue(splash.isFinishing());
        assertEquals(0, LocalStorageDAL.getInstance().getAllCities().size());
    }

    /** Start as the app starts: MainLogic2Activity, splash, city choice (Рязань), loading, menu. */
    private MainMenuActivity openMenu() throws Exception {
        // setup runs the activity through create, start and resume.
        shown.add(Robolectric.buildActivity(MainLogic2Activity.class).setup());
        waitFor(SplashScreenActivity.class);
        SelectCityActivity cities = waitFor(SelectCityActivity.class);
        View ryazan = row(cities, "Рязань");
        // The city list must show exactly these two rows in this order.
        assertEquals("[Рязань, Тамбов]", names((ListView) cities.findViewById(R.id.listViewCities)));
        ryazan.performClick();
        waitFor(LoadCityInformationActivity.class);
        return waitFor(MainMenuActivity.class);
    }

    /** The rows are the stub's arrivals at the station grouped by route and direction, in its order. */
    private void assertTableShowsStubForecasts(ForecastActivity forecast, int stationId, String name) throws Exception {
        // Asks the stub itself for the station's arrivals, so the expected rows do not depend on
        // the app's parsing.
        JSONArray arrivals = new JSONObject(get(server.baseUrl() + "api7/?cm=gsf&cd=ryazan&sid=" + stationId
                + "&type=0&lim=80&deep=4")).getJSONArray("forecast");
        Map<String, List<String>> rows = new LinkedHashMap<String, List<String>>();
        for (int i = 0; i < arrivals.length(); i++) {
            JSONObject a = arrivals.getJSONObject(i);
            // The key is "type-num", a "|" to be replaced by the times, then the direction and a
            // trailing space; the LinkedHashMap keeps routes in the order the stub first lists
            // them.
            String key = a.getString("type") + "-" + a.getString("num") + "|" + a.getString("whereGo") + " ";
            if (!rows.containsKey(key)) rows.put(key, new ArrayList<String>());
            long s = a.getLong("arrTime");
            // Seconds are rounded up to minutes: 61 s gives 2 and 60 s gives 1; any arrTime below
            // 1 shows as "Сейчас".
            rows.get(key).add(s < 1 ? "Сейчас" : String.valueOf((s + 59) / 60));
        }
        StringBuilder expected = new StringBuilder();
        for (Map.Entry<String, List<String>> row : rows.entrySet()) {
            List<String> times = row.getValue();
            // Later times are joined without brackets, so [7, 12] becomes "7, 12"; a route with a
            // single arrival shows "-".
            String next = times.size() > 1 ? times.subList(1, times.size()).toString().replaceAll("[\\[\\]]", "") : "-";
            // Example: type "1", num "5", whereGo "X" and arrTimes 30 and 400 give times ["1",
            // "7"] and the line "1-5 1 7 X ".
            expected.append(row.getKey().replace("|", " " + times.get(0) + " " + next + " ")).append('\n');
        }
        // Checked after building so an empty stub response fails with a clear message instead of
        // two equal empty strings.
        if (rows.isEmpty()) fail("the stub has no arrivals at station " + stationId);

        ForecastView table = (ForecastView) forecast.findViewById(R.id.forecastTableView);
        // Robolectric draws nothing on its own, so each round draws the table onto this bitmap by
        // hand until the data source appears, for at most 250 rounds.
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 250 && table.getDataSource() == null; i++) {
            Thread.sleep(20);
            idle();
            table.draw(new Canvas(screen)); // what the display does on invalidate()
        }
        ForecastDataSource data = table.getDataSource();
        StringBuilder shownRows = new StringBuilder();
        // Row count comes from the first fixed column; a null data source leaves shownRows empty,
        // so the equality check fails.
        for (int r = 0; data != null && r < data.getFixColumns().get(0).countRows(); r++) {
            shownRows.append(cell(data.getFixColumns().get(0), r)).append(' ')
                    .append(cell(data.getFixColumns().get(1), r)).append(' ')
                    .append(cell(data.getFloatColumns().get(0), r)).append(' ')
                    .append(cell(data.getFloatColumns().get(1), r)).append('\n');
        }
        assertEquals(expected.toString(), shownRows.toString());
        assertEquals(name, text(forecast, R.id.forecastStationName));
    }

    private static String cell(FloatListColumn column, int row) {
        Cell cell = column.getRows().get(row);
        return String.valueOf(cell.getValue());
    }

    /** Starts each activity the app asks for, as the system does, until one of the given class runs. */
    private <T extends Activity> T waitFor(Class<T> type) throws Exception {
        // Up to 1000 rounds, each idling the main looper and, when no intent is pending, sleeping
        // 20 ms.
        for (int i = 0; i < 1000; i++) {
            idle();
            // Pops the oldest intent not yet taken, so each started screen is built once.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(20);
                continue;
            }
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Must come before setup: the screen's start event needs the listener that MainLogic
            // sets from its own thread.
            awaitListener(screen);
            ActivityController<? extends Activity> started = Robolectric.buildActivity(screen, next).setup();
            // Iterates over a copy because finished controllers are removed from shown inside the
            // loop.
            for (ActivityController<?> old : new ArrayList<ActivityController<?>>(shown)) {
                if (old.get().isFinishing()) {
                    // Finished activities go through pause, stop and destroy, as the system would
                    // do after finish().
                    old.pause().stop().destroy();
                    shown.remove(old);
                }
            }
            shown.add(started);
            // A screen of another type stays started and the loop goes on to the next intent.
            if (type.isInstance(started.get())) return type.cast(started.get());
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /**
     * MainLogic asks for most screens first and registers their listener just after, from its own
     * thread; a device's launch takes longer than that. Waits until the screen's listener is set and
     * not yet told that the screen started.
     */
    private static void awaitListener(Class<?> screen) throws Exception {
        // Every screen waitFor meets must declare both static fields, or getDeclaredField throws
        // and the test fails.
        Field listener = screen.getDeclaredField("resultListener");
        Field fired = screen.getDeclaredField("startEventFired");
        listener.setAccessible(true);
        fired.setAccessible(true);
        // Both fields are static, hence the null receiver; after 500 rounds of 10 ms it returns
        // without error, and setup goes ahead anyway.
        for (int i = 0; i < 500 && (listener.get(null) == null || fired.getBoolean(null)); i++) {
            Thread.sleep(10);
        }
    }

    /** The list row that shows the given name, once the list has it. */
    private View row(Activity activity, String name) throws Exception {
        // Polls up to 250 rounds of 20 ms until a laid-out list row carries the name.
        for (int i = 0; i < 250; i++) {
            idle();
            View row = find(activity.getWindow().getDecorView(), name);
            if (row != null) return row;
            Thread.sleep(20);
        }
        throw new AssertionError("no row " + name);
    }

    private static View find(View view, String name) {
        // Only a ListView's current children, which are the laid-out rows, are searched, and the
        // search does not go below a list.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                // Matches on contains, so a longer name that includes the given one also matches;
                // the first such row wins.
                if (names(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Unlike names(View), this casts directly, so every row must have a textName TextView.
            View name = row.findViewById(R.id.textName);
            names.add(((TextView) name).getText().toString());
        }
        return names.toString();
    }

    private static String names(View row) {
        View name = row.findViewById(R.id.textName);
        // A row without a textName TextView counts as "".
        return name instanceof TextView ? ((TextView) name).getText().toString() : "";
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Moves the main looper's clock ahead 20 ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static String get(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            // With "\A" as delimiter the whole stream is one token, so next() returns the full
            // body.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }
}
