/*
 * Drives the voice-guided screens end to end against StubServer with its clock fixed at 150000 ms.
 * Each test loads the ryazan city data, opens screens through open, taps rows with real touch
 * events, and follows each screen to the next through next, which also checks that the previous
 * screen finished itself. The voice service is run by hand from the intent the app started, with
 * the TTS engine's init and the alarms delivered through Robolectric shadows. Other tests call
 * VoiceTask, RouteAdapter and the result Parcelable directly.
 */
package ru.beltanix.SmartTransport.impaired;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import alnolia.RouteAdapter;
import alnolia.RouteStationAdapter;
import alnolia.VoiceTask;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.SplashLoad;
import ru.beltanix.SmartTransport.TestHost;
import ru.beltanix.SmartTransport.impaired.activity.AccessibilitySelectRouteActivity;
import ru.beltanix.SmartTransport.impaired.activity.AccessibilitySelectStationFromActivity;
import ru.beltanix.SmartTransport.impaired.activity.AccessibilitySelectStationToActivity;
import ru.beltanix.SmartTransport.impaired.activity.AccessibilitySelectTransportActivity;
import ru.beltanix.SmartTransport.impaired.activity.AccessibilitySelectTypeTransportActivity;
import ru.beltanix.SmartTransport.impaired.activity.AccessibilityStartActivity;
import ru.beltanix.SmartTransport.impaired.data.SelectRoute;
import ru.beltanix.SmartTransport.impaired.data.VehicleState;
import ru.beltanix.SmartTransport.impaired.service.AccessibilityVoiceRunnableResult;
import ru.beltanix.SmartTransport.impaired.service.AccessibilityVoiceService;
import ru.beltanix.SmartTransport.impaired.service.RESULT;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerVehicleForecastWithNames;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

/**
 * The voice-guided mode against the stand-in server, its clock frozen: route 1 (bus) runs
 * 4, 3 Рынок, 2, 1 Площадь Победы, 5, 6; at 150 s vehicle 1001 is 107 s from Рынок and the only
 * one heading there, at 510 s it is past Площадь Победы.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessibilityFlowTest {
    private Application app;
    /**
     * Holds the controller of the only open screen; open and the After method destroy it, so at
     * most one screen lives at a time.
     */
    private ActivityController<? extends Activity> current;

    @Before
    public void cityLoaded() {
        app = ApplicationProvider.getApplicationContext();
        // The clock is fixed before the city loads, so every reply in the test describes the
        // vehicles as they are at 150 s.
        TestHost.server().setClock(150_000L);
        SplashLoad.city("ryazan");
    }

    /** The last screen is closed and the stand-in's clock runs on again, for the tests that follow. */
    @After
    public void closeScreenAndRunClock() {
        if (current != null)
            current.pause().stop().destroy();
        // Switches back to a supplier of real time, because later test classes in the same JVM
        // share this server.
        TestHost.server().setClock(System::currentTimeMillis);
    }

    @Test
    public void choosingTypeRouteStopsAndVehicleReachesTheStartScreen() {
        // as the last trip left it when it finished
        SettingsStorage.setAccessibilityStartActivityFlag(true);
        AccessibilitySelectTypeTransportActivity type = open(new Intent(app, AccessibilitySelectTypeTransportActivity.class));
        assertTrue(SettingsStorage.isImpairedLastActivity());
        ttsReady();
        // Bus type "А" has only route 1, as the next screen's single row confirms.
        tap(type.typeList, typePosition(type, "А"));

        AccessibilitySelectRouteActivity route = next(AccessibilitySelectRouteActivity.class);
        RouteAdapter routes = (RouteAdapter) listShown(route.routeList);
        assertEquals(1, routes.getItemCount());
        tap(route.routeList, 0);

        AccessibilitySelectStationFromActivity from = next(AccessibilitySelectStationFromActivity.class);
        // Stop 3 is Рынок; its row position is looked up in the adapter instead of being assumed.
        tap(from.stationList, stationPosition(listShown(from.stationList), 3));

        AccessibilitySelectStationToActivity to = next(AccessibilitySelectStationToActivity.class);
        // only the stops after Рынок
        assertEquals(Arrays.asList(2, 1, 5, 6), stationIds(listShown(to.stationList)));
        // Stop 1 is Площадь Погоды's id in this flow, Площадь Победы, the trip's destination,
        // again found by id.
        tap(to.stationList, stationPosition(listShown(to.stationList), 1));

        AccessibilitySelectTransportActivity transport = next(AccessibilitySelectTransportActivity.class);
        // At 150 s only vehicle 1001 is heading to Рынок, so exactly one row is listed.
        assertEquals(1, listShown(transport.transportList).getItemCount());
        tap(transport.transportList, 0);

        AccessibilityStartActivity start = next(AccessibilityStartActivity.class);
        TextView trip = start.findViewById(R.id.text_choice_map_point2);
        assertEquals("Ваша поездка: Автобус № 1 от Рынок до Площадь Победы", trip.getText().toString());
        assertEquals("1001", start.selectRoute.vehicleId);
        assertFalse(start.isFinishing());
        // The start screen starts the voice service; here the test only checks the start, and the
        // next test runs the service.
        assertEquals(AccessibilityVoiceService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void voiceServiceSpeaksTheArrivalAndTheStartScreenLeavesWhenTheTripIsFinished() {
        // Opens the start screen directly with the trip already chosen, skipping the selection
        // screens.
        AccessibilityStartActivity start = open(startIntent("1001"));
        ttsReady();
        // Robolectric does not run started services by itself, so the service is built from the
        // started intent and given one create and one startCommand.
        runVoiceService(shadowOf(app).getNextStartedService());
        // At 150 s the vehicle is 107 s from Рынок, and the message rounds this to 2 minutes.
        String arrival = "прибывает через 2 минуты на Вашу остановку Рынок";
        TestHost.waitFor("the arrival spoken", () -> spoken().contains(arrival));
        TestHost.waitFor("the arrival shown", () -> arrival.equals(start.messageView.getText().toString()));

        // the vehicle has passed the destination when the repeat alarm comes
        TestHost.server().setClock(510_000L);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Firing the next scheduled alarm makes the app start the service again, which the test
        // then runs by hand as before.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        TestHost.waitFor("the service started again by the alarm", () -> shadowOf(app).peekNextStartedService() != null);
        runVoiceService(shadowOf(app).getNextStartedService());

        TestHost.waitFor("the finish spoken", () -> spoken().contains(app.getString(R.string.finish_impaired)));
        TestHost.waitFor("the type screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(AccessibilitySelectTypeTransportActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // No alarm is left scheduled once the trip has finished.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void startStopMissingFromAnEarlierReplyIsAnnouncedOnceTheVehicleHeadsThere() {
        // The state is built from the same SelectRoute the start screen receives, read back from
        // the intent's extra.
        VehicleState state = new VehicleState(startIntent("1001").<SelectRoute>getParcelableExtra("selectRoute"));
        // what fetchArrival keeps while the start stop is not in the reply
        state.currentForecast = new ServerVehicleForecastWithNames();
        state.currentForecast.stid = state.fromStationId;
        state.currentForecast.stname = "Рынок";
        // The anonymous VoiceTask has an empty run, so only fetchArrival executes, on the test
        // thread, against the server at 150 s.
        AccessibilityVoiceRunnableResult result = new VoiceTask(app, state) {
            @Override
            public void run() {
            }
        }.fetchArrival();
        assertEquals(RESULT.ARRIVING_ON_STATION_FROM, result.resultCode);
        assertEquals("прибывает через 2 минуты на Вашу остановку Рынок", result.message);
    }

    @Test
    public void vehicleUnknownToTheServerEndsTheTrip() {
        // 9999 is a vehicle id for which the server has no data.
        open(startIntent("9999"));
        ttsReady();
        runVoiceService(shadowOf(app).getNextStartedService());
        TestHost.waitFor("not found spoken", () -> spoken().contains(app.getString(R.string.not_found_inf_vehicle_impaired)));
        TestHost.waitFor("the type screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(SettingsStorage.getAccessibilityStartActivityFlag());
    }

    @Test
    public void spokenStationNameSelectsThatStop() {
        // The from-stop screen needs only the route type and route id.
        SelectRoute selectRoute = chosen("А", 1);
        AccessibilitySelectStationFromActivity from = open(new Intent(app, AccessibilitySelectStationFromActivity.class)
                .putExtra("selectRoute", selectRoute));
        ttsReady();
        listShown(from.stationList);
        // Record-audio permission is granted before the tap, so pressing the speak button can
        // start the recognizer.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        from.speakButton.performClick();
        TestHost.waitFor("listening", () -> shadowOf(from.speechRecognizer).getLastRecognizerIntent() != null);

        Bundle results = new Bundle();
        // The two recognition results filter the list down to stop 3 alone.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("рынок", "рынак")));
        shadowOf(from.speechRecognizer).triggerOnResults(results);
        assertEquals(Arrays.asList(3), stationIds((RouteStationAdapter) from.stationList.getAdapter()));
        // Waits until the filtered list has laid out its single row, because tap finds the row
        // view by its position.
        TestHost.waitFor("the row", () -> from.stationList.getChildCount() == 1);
        tap(from.stationList, 0);

        AccessibilitySelectStationToActivity to = next(AccessibilitySelectStationToActivity.class);
        assertEquals(3, to.selectRoute.stationFromId);
        // Рынок is second on route 1 (4, 3, ...), so its zero-based order is 1.
        assertEquals(1, to.selectRoute.stationOrd);
    }

    @Test
    public void spokenRouteNumberKeepsThatRouteAndAStopNameTheRoutesThroughIt() {
        // The adapter covers every loaded route and is given "от" and "до"; filter reports whether
        // the query matched anything.
        RouteAdapter routes = new RouteAdapter(app, DataCache.getRoutesLazy(), "от", "до");
        assertTrue(routes.filter("маршрут 2"));
        assertEquals(Arrays.asList(2), routeIds(routes));
        // routes 2 and 4 end at Школа № 5
        assertTrue(routes.filter("школа"));
        assertEquals(Arrays.asList(2, 4), routeIds(routes));
        // A query that matches nothing returns false and leaves the previous result, routes 2 and
        // 4, in place.
        assertFalse(routes.filter("метро"));
        assertEquals(Arrays.asList(2, 4), routeIds(routes));
        // An empty query brings all four routes back.
        assertTrue(routes.filter(""));
        assertEquals(4, routes.getItemCount());
    }

    @Test
    public void finishedResultSurvivesTheBroadcastParcel() {
        AccessibilityVoiceRunnableResult result = new AccessibilityVoiceRunnableResult(
                new VehicleState(startIntent("1001").<SelectRoute>getParcelableExtra("selectRoute")),
                RESULT.ARRIVED_STATION_TO, "finish");
        // Writes the result into a Parcel and reads it back, as a broadcast would carry it; the
        // result class's loader lets readParcelable find the class.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(result, 0);
        parcel.setDataPosition(0);
        AccessibilityVoiceRunnableResult read = parcel.readParcelable(AccessibilityVoiceRunnableResult.class.getClassLoader());
        parcel.recycle();
        assertTrue(read.isFinished());
        // 1 is the stationToId set in startIntent.
        assertEquals(1, read.vehicleState.stationId);
    }

    private static SelectRoute chosen(String type, int routeId) {
        SelectRoute selectRoute = new SelectRoute();
        selectRoute.routeType = type;
        selectRoute.routeId = routeId;
        return selectRoute;
    }

    /**
     * The trip chosen on the screens before: bus route 1 from Рынок to Площадь Победы.
     */
    private Intent startIntent(String vehicleId) {
        SelectRoute selectRoute = chosen("А", 1);
        selectRoute.stationFromId = 3;
        selectRoute.stationOrd = 1;
        selectRoute.stationToId = 1;
        selectRoute.vehicleId = vehicleId;
        return new Intent(app, AccessibilityStartActivity.class).putExtra("selectRoute", selectRoute);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) {
        if (current != null)
            current.pause().stop().destroy();
        current = Robolectric.buildActivity((Class<T>) classOf(intent), intent).setup();
        return (T) current.get();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The screen the last one started, once it has finished itself.
     */
    private <T extends Activity> T next(Class<T> screen) {
        // The wait watches activities started through the Application. The previous screen must
        // have called finish, and the started screen must be the expected class.
        TestHost.waitFor(screen.getSimpleName(), () -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(current.get().isFinishing());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    /**
     * The device's speech engine reports it is ready.
     */
    private static void ttsReady() {
        // Takes the most recently created engine, so it must be called after the screen has made
        // its own; if no engine exists yet, tts is null and the next line throws.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    private static List<String> spoken() {
        // Reads only the last created engine's spoken texts.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    private static void runVoiceService(Intent intent) {
        assertEquals(AccessibilityVoiceService.class.getName(), intent.getComponent().getClassName());
        // Runs one start with flags 0 and start id 1.
        Robolectric.buildService(AccessibilityVoiceService.class, intent).create().startCommand(0, 1);
    }

    /**
     * The list's adapter once the screen has spoken its content and shown the rows.
     */
    private static RecyclerView.Adapter<?> listShown(RecyclerView list) {
        // The adapter alone is not enough: the list must also be visible and have at least one row
        // attached, which is what tap needs.
        TestHost.waitFor("the list", () -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE
                && list.getChildCount() > 0);
        return list.getAdapter();
    }

    private static int typePosition(AccessibilitySelectTypeTransportActivity screen, String type) {
        AccessibilitySelectTypeTransportActivity.TypeAdapter adapter =
                (AccessibilitySelectTypeTransportActivity.TypeAdapter) listShown(screen.typeList);
        // Returns the first row whose type code matches and fails the test if none does.
        for (int i = 0; i < adapter.types.size(); i++)
            if (adapter.types.get(i).type.equals(type))
                return i;
        throw new AssertionError("no type " + type);
    }

    private static List<Integer> routeIds(RouteAdapter routes) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < routes.getRoutes().size(); i++)
            ids.add(routes.getRoutes().get(i).id);
        return ids;
    }

    private static int stationPosition(RecyclerView.Adapter<?> adapter, int stationId) {
        // Returns -1 when the stop is not listed; tap then finds no row.
        return stationIds((RouteStationAdapter) adapter).indexOf(stationId);
    }

    private static List<Integer> stationIds(RecyclerView.Adapter<?> adapter) {
        RouteStationAdapter stations = (RouteStationAdapter) adapter;
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < stations.getItemCount(); i++)
            ids.add(stations.getStation(i).station_id);
        return ids;
    }

    /**
     * A finger's tap on the row at this position.
     */
    private static void tap(RecyclerView list, int position) {
        // findViewByPosition returns null for a row that is not laid out, so the position must be
        // one already on screen.
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // The down and up events are sent at the row's centre 50 ms apart, well under the
        // long-press timeout, so the list sees a tap.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
