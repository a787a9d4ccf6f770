/*
 * Tests the push reminders against the stub server: PushCreatorActivity's form,
 * ManagerPushActivity's list and deletion, the weekday labels, the vehicle picker's reload, and
 * the messaging service that handles incoming messages and new tokens. Before each test the stub's
 * stored pushes are cleared and SplashLoad.city is called with "ryazan". Assertions read what the
 * stub received, through onlyPush or tokens(), and what the screens show. The helpers drive the
 * form's pickers by opening their dialog and tapping a RecyclerView row with real touch events,
 * and find manager pages by the tag ViewPager2 gives their fragments.
 */
package ru.beltanix.SmartTransport.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import alnolia.PushPeriod;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.SmartTransportApplication;
import ru.beltanix.SmartTransport.SplashLoad;
import ru.beltanix.SmartTransport.TestHost;
import ru.beltanix.SmartTransport.push.activity.ManagerPushActivity;
import ru.beltanix.SmartTransport.push.activity.PushCreatorActivity;
import ru.beltanix.SmartTransport.push.fragment.ManagerPushFragment;
import ru.beltanix.SmartTransport.push.view.RepeatView;
import ru.beltanix.SmartTransport.push.view.SpinnerGosNumberView;
import ru.beltanix.SmartTransport.server.Server;
import ru.beltanix.SmartTransport.server.data.ServerRouteForecastAllTransport;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

import stubserver.CityData;

/**
 * Russian resources by default, so expected labels such as "пн, вт" and the toast strings match.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-rRU")
public class PushRemindersTest {

    @Before
    public void cityWithItsRoutesAndNoPushes() {
        // Every access to the stub's push list in this file holds the list's own lock.
        synchronized (TestHost.server().pushes()) {
            TestHost.server().pushes().clear();
        }
        SplashLoad.city("ryazan");
    }

    @Test
    public void reminderCreatedInTheFormIsListedByTheManager() {
        PushCreatorActivity creator = startCreator(1, 1);
        // periodic, without Sunday, 5 minutes before arrival
        choose(creator, R.id.push_type_spinner, 1);
        creator.findViewById(R.id.repeat_days).performClick();
        AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 6 of the days list is Sunday; tapping it unselects it and leaves Monday to Saturday.
        tap(days.findViewById(R.id.push_spinner_items_list), 6);
        days.findViewById(R.id.apply).performClick();
        // Position 1 of the minutes grid is the 5-minute choice.
        tap(creator.findViewById(R.id.minutes_grid), 1);
        // The default start and end times are kept so the manager row can be checked against them.
        String from = text(creator, R.id.start_time_edit), to = text(creator, R.id.end_time_edit);
        creator.findViewById(R.id.submit_button).performClick();
        TestHost.waitFor("the form to close", creator::isFinishing);
        assertEquals(creator.getString(R.string.set_push), ShadowToast.getTextOfLatestToast());

        Map<String, Object> push = onlyPush();
        // Monday is bit 0 through Saturday at bit 5, so 1+2+4+8+16+32 = 63, and Sunday's bit 6
        // stays clear.
        assertEquals(63, push.get("days"));
        // 5 minutes are sent as 300 seconds.
        assertEquals(300, push.get("arrivalSeconds"));
        assertEquals(1, push.get("routeId"));
        assertEquals(1, push.get("stationId"));

        ManagerPushActivity manager = Robolectric.buildActivity(ManagerPushActivity.class).setup().get();
        // A hidden progress bar means the list has finished loading.
        TestHost.waitFor("the list", () -> manager.mProgressBar.getVisibility() == View.GONE);
        // The periodic reminder is listed on tab 1; page 0 holds the single ones.
        manager.mTitles.getTabAt(1).select();
        View row = firstRow(manager);
        assertEquals("А1", text(row, R.id.push_item_route));
        assertEquals("Площадь Победы", text(row, R.id.push_item_station));
        assertEquals("пн, вт, ср, чт, пт, сб", text(row, R.id.push_item_days));
        assertEquals(from + " – " + to, text(row, R.id.push_item_time));
    }

    /** bit i of the days sent to the server stands for the same weekday in every language */
    @Test
    @Config(qualifiers = "en-rUS")
    public void weekdaysStartOnMondayInOtherLanguagesToo() {
        // The names start on Monday even in US English, so position i lines up with bit i of the
        // days value.
        assertEquals("[Mon, Tue, Wed, Thu, Fri, Sat, Sun]",
                Arrays.toString(new RepeatView(ApplicationProvider.getApplicationContext()).dayShortNames));
    }

    @Test
    public void deletingASelectedReminderRemovesItFromTheServerAndTheList() throws Exception {
        // Made through the API instead of the form; the manager's first page lists it.
        Server.getApi().createPush("ryazan", PushPeriod.start(), PushPeriod.end(), null, null, null,
                PushConst.NotifyType.BEFORE_ARRIVAL.getCode(), null, 2, 7, 600).execute();
        ManagerPushActivity manager = Robolectric.buildActivity(ManagerPushActivity.class).setup().get();
        TestHost.waitFor("the list", () -> manager.mProgressBar.getVisibility() == View.GONE);
        assertEquals("Тб2", text(firstRow(manager), R.id.push_item_route));

        // Edit mode makes a row tap select it; with one reminder, that selects all of them.
        manager.mEditButton.performClick();
        tap(page(manager, 0).mRecyclerView, 0);
        assertTrue(manager.mDeleteButton.isEnabled());
        // all are selected now, so the select-all button unselects them, and then selects them again
        TextView selectAll = page(manager, 0).mSelectAll;
        assertEquals(manager.getString(R.string.unselect_all), selectAll.getText().toString());
        selectAll.performClick();
        assertFalse(manager.mDeleteButton.isEnabled());
        assertEquals(manager.getString(R.string.select_all), selectAll.getText().toString());
        shadowOf(Looper.getMainLooper()).idle(); // the binding takes one click a frame
        selectAll.performClick();
        assertTrue(manager.mDeleteButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        manager.mDeleteButton.performClick();
        // Both conditions are needed: the bar hides while the list reloads after the deletion, and
        // page 0 then shows its empty text.
        TestHost.waitFor("the list without it", () -> manager.mProgressBar.getVisibility() == View.GONE
                && page(manager, 0).mEmptyText.getVisibility() == View.VISIBLE);
        assertEquals(manager.getString(R.string.nothing_once), page(manager, 0).mEmptyText.getText().toString());
        synchronized (TestHost.server().pushes()) {
            assertTrue(TestHost.server().pushes().isEmpty());
        }
    }

    @Test
    public void typedMinutesGoAsSecondsInTodaysSinglePush() {
        PushCreatorActivity creator = startCreator(1, 1);
        // After push_button is clicked, the form takes its minutes from minutes_edit and sends no
        // days.
        creator.findViewById(R.id.push_button).performClick();
        ((EditText) creator.findViewById(R.id.minutes_edit)).setText("7");
        creator.findViewById(R.id.submit_button).performClick();
        TestHost.waitFor("the form to close", creator::isFinishing);

        Map<String, Object> push = onlyPush();
        // 7 minutes are sent as 420 seconds.
        assertEquals(420, push.get("arrivalSeconds"));
        assertNull(push.get("days"));
        // from now to the end of the same day
        String start = (String) push.get("startDate");
        // The first 10 characters of startDate are its date part; the push ends at 23:59:59 of
        // that same date.
        assertEquals(start.substring(0, 10) + " 23:59:59", push.get("endDate"));
    }

    @Test
    public void incompleteFormIsRefused() {
        PushCreatorActivity creator = startCreator(1, 1);
        View submit = creator.findViewById(R.id.submit_button);
        EditText minutes = creator.findViewById(R.id.minutes_edit);

        creator.findViewById(R.id.push_button).performClick();
        // An empty minutes field gives error_set_arrivetime.
        submit.performClick();
        assertEquals(creator.getString(R.string.error_set_arrivetime), ShadowToast.getTextOfLatestToast());

        minutes.setText("1");
        submit.performClick();
        assertEquals(creator.getString(R.string.arrivetime_too_small), ShadowToast.getTextOfLatestToast());

        // a vehicle, before its list has come
        minutes.setText("5");
        // Category 1 asks for a vehicle, and none can be picked before its list has loaded.
        choose(creator, R.id.category_spinner, 1);
        submit.performClick();
        assertEquals(creator.getString(R.string.error_set_gosnumber), ShadowToast.getTextOfLatestToast());

        // the soonest vehicle is less than MIN_ARRIVAL_TIME minutes away
        TestHost.server().setClock(clockWithArrivalWithin(1, 1, PushConst.MIN_ARRIVAL_TIME * 60));
        try {
            SpinnerGosNumberView gosNumber = creator.findViewById(R.id.gos_number_spinner);
            TestHost.waitFor("the vehicles", () -> gosNumber.getObjId() != null);
            submit.performClick();
            assertEquals(creator.getString(R.string.arrivetime_too_small), ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored in finally so a failure here does not leave later tests on the shifted
            // clock.
            TestHost.server().setClock(System::currentTimeMillis);
        }

        // After every refusal the form stays usable and open, and nothing reached the stub.
        assertTrue(submit.isEnabled());
        assertFalse(creator.isFinishing());
        synchronized (TestHost.server().pushes()) {
            assertTrue(TestHost.server().pushes().isEmpty());
        }
    }

    /** a reload keeps the vehicle picked, wherever it now stands, and a hidden picker stops reloading */
    @Test
    public void reloadKeepsThePickedVehicleAndHidingStopsIt() {
        PushCreatorActivity creator = startCreator(1, 1);
        choose(creator, R.id.category_spinner, 1);
        SpinnerGosNumberView gosNumber = creator.findViewById(R.id.gos_number_spinner);
        ServerRouteForecastAllTransport first = vehicle("1"), second = vehicle("2");
        gosNumber.onLoadFinished(null, new ServerRouteForecastAllTransport[]{first, second});
        // The second load has the vehicles in the other order; the pick stays "1", so it follows
        // the id and not the position.
        gosNumber.onLoadFinished(null, new ServerRouteForecastAllTransport[]{second, first});
        assertEquals("1", gosNumber.getObjId());

        choose(creator, R.id.category_spinner, 0);
        // After category 0 hides the picker, 31 s of main-looper time pass and no loader with id 0
        // may exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertNull(LoaderManager.getInstance(creator).getLoader(0));
    }

    @Test
    public void pushThatComesInTheBackgroundIsShownAsNotification() {
        Context app = ApplicationProvider.getApplicationContext();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), null);
        // A cached process counts as in the background, the case in which the message must end up
        // as a system notification.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        // The "gcm.notification." extras carry the title and body the way FCM delivers a
        // notification message.
        deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "server")
                .putExtra("gcm.notification.title", "А1, Площадь Победы")
                .putExtra("gcm.notification.body", "Автобус прибудет через 5 минут"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestHost.waitFor("the notification", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("А1, Площадь Победы", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Автобус прибудет через 5 минут", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void newTokenIsSentToTheServer() {
        SmartTransportApplication app = ApplicationProvider.getApplicationContext();
        // Waits for the token fetched at startup so it cannot overwrite the renewed one
        // afterwards.
        TestHost.waitFor("the token of the start", () -> app.token != null);

        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "renewed-token"));
        TestHost.waitFor("the new token", () -> "renewed-token".equals(app.token));
        // The stub stores tokens under the device's mobile id.
        assertEquals("renewed-token", TestHost.server().tokens().get(SettingsStorage.getMobileId()));
    }

    // the messaging service the manifest registers for FCM's intent, started as FCM starts it
    private static void deliver(Intent intent) {
        Context app = ApplicationProvider.getApplicationContext();
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        // Exactly one service in the package must handle MESSAGING_EVENT; new-token intents go to
        // that same class.
        assertEquals(1, services.size());
        try {
            Class<? extends Service> type = Class.forName(services.get(0).serviceInfo.name).asSubclass(Service.class);
            // Creates the service and calls onStartCommand with flags 0 and start id 1.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    // a moment when the soonest vehicle of the route is on its way to the station and closer than the given seconds
    private static long clockWithArrivalWithin(int routeId, int stationId, int seconds) {
        CityData data = TestHost.server().data;
        // Steps forward 5 s at a time from now with no upper bound; it returns only once such a
        // moment is found.
        for (long t = System.currentTimeMillis(); ; t += 5000) {
            int soonest = Integer.MAX_VALUE;
            for (CityData.Arrival a : data.arrivals(data.city("ryazan"), t)) {
                // Arrivals with state 4 are left out.
                if (a.route.id == routeId && a.station.id == stationId && a.state != 4)
                    soonest = Math.min(soonest, a.arrt);
            }
            // With seconds 120, a soonest arrival of 11 to 119 s qualifies; Integer.MAX_VALUE,
            // meaning no arrival, never does.
            if (soonest > 10 && soonest < seconds)
                return t;
        }
    }

    private static ServerRouteForecastAllTransport vehicle(String id) {
        ServerRouteForecastAllTransport vehicle = new ServerRouteForecastAllTransport();
        vehicle.obj_id = id;
        vehicle.gos_num = "А00" + id;
        return vehicle;
    }

    private PushCreatorActivity startCreator(int stationId, int routeId) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PushCreatorActivity.class)
                .putExtra("stationId", stationId).putExtra("routeId", routeId);
        PushCreatorActivity activity = Robolectric.buildActivity(PushCreatorActivity.class, intent).setup().get();
        // Runs the work the form posted during startup so its pickers are ready.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void choose(Activity activity, int spinnerId, int position) {
        // Each picker opens an AlertDialog whose rows sit in push_spinner_items_list.
        activity.findViewById(spinnerId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.push_spinner_items_list), position);
    }

    // a finger's tap on a row, as the lists' item listeners take it
    private static void tap(View list, int position) {
        // Idling first lets the RecyclerView lay out, so the row at the position exists.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = (RecyclerView) list;
        View child = recycler.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position, child);
        // The centre of the row, in the RecyclerView's own coordinates, where dispatchTouchEvent
        // expects them.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, short and still enough to count as a
        // tap.
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Map<String, Object> onlyPush() {
        List<Map<String, Object>> pushes;
        synchronized (TestHost.server().pushes()) {
            // Copied under the lock so the assertions run on a snapshot.
            pushes = new ArrayList<>(TestHost.server().pushes());
        }
        assertEquals(1, pushes.size());
        return pushes.get(0);
    }

    // the page's fragment, as ViewPager2 tags it
    private static ManagerPushFragment page(ManagerPushActivity manager, int page) {
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentStateAdapter tags each fragment "f" plus its item id, which by default is the
        // position; the idle lets the pager attach it first.
        return (ManagerPushFragment) manager.getSupportFragmentManager().findFragmentByTag("f" + page);
    }

    private static View firstRow(ManagerPushActivity manager) {
        RecyclerView list = page(manager, manager.mPages.getCurrentItem()).mRecyclerView;
        assertTrue(list.getAdapter().getItemCount() > 0);
        // Null when row 0 is not laid out, so callers would then fail on a NullPointerException.
        return list.getLayoutManager().findViewByPosition(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
