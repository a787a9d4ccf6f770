package ru.beltanix.SmartTransport.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.TestHost;
import ru.beltanix.SmartTransport.push.activity.ManagerPushActivity;
import ru.beltanix.SmartTransport.push.activity.PushCreatorActivity;
import ru.beltanix.SmartTransport.push.fragment.ManagerPushFragment;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-rRU")
public class PushRemindersTest {

    @Before
    public void cityWithItsRoutesAndNoPushes() {
        SettingsStorage.setCityCode("ryazan");
        synchronized (TestHost.server().pushes()) {
            TestHost.server().pushes().clear();
        }
        boolean[] loaded = {false};
        DataCache.loadRoutes(new DataCache.LoadCallback() {
            @Override
            public void onSuccess() {
                loaded[0] = true;
            }

            @Override
            public void onFailure() {
            }
        }, false);
        TestHost.waitFor("routes and stations", () -> loaded[0]);
    }

    @Test
    public void reminderCreatedInTheFormIsListedByTheManager() {
        PushCreatorActivity creator = startCreator(1, 1);
        // periodic, without Sunday, 5 minutes before arrival
        choose(creator, R.id.push_type_spinner, 1);
        creator.findViewById(R.id.repeat_days).performClick();
        AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(days.findViewById(R.id.push_spinner_items_list), 6);
        days.findViewById(R.id.apply).performClick();
        tap(creator.findViewById(R.id.minutes_grid), 1);
        String from = text(creator, R.id.start_time_edit), to = text(creator, R.id.end_time_edit);
        creator.findViewById(R.id.submit_button).performClick();
        TestHost.waitFor("the form to close", creator::isFinishing);
        assertEquals(creator.getString(R.string.set_push), ShadowToast.getTextOfLatestToast());

        Map<String, Object> push = onlyPush();
        assertEquals(63, push.get("days"));
        assertEquals(300, push.get("arrivalSeconds"));
        assertEquals(1, push.get("routeId"));
        assertEquals(1, push.get("stationId"));

        ManagerPushActivity manager = Robolectric.buildActivity(ManagerPushActivity.class).setup().get();
        TestHost.waitFor("the list", () -> manager.mProgressBar.getVisibility() == View.GONE);
        manager.mTitles.getTabAt(1).select();
        View row = firstRow(manager);
        assertEquals("А1", text(row, R.id.push_item_route));
        assertEquals("Площадь Победы", text(row, R.id.push_item_station));
        assertEquals("пн, вт, ср, чт, пт, сб", text(row, R.id.push_item_days));
        assertEquals(from + " – " + to, text(row, R.id.push_item_time));
    }

    private PushCreatorActivity startCreator(int stationId, int routeId) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PushCreatorActivity.class)
                .putExtra("stationId", stationId).putExtra("routeId", routeId);
        PushCreatorActivity activity = Robolectric.buildActivity(PushCreatorActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    private void choose(android.app.Activity activity, int spinnerId, int position) {
        activity.findViewById(spinnerId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.push_spinner_items_list), position);
    }

    // a finger's tap on a row, as the lists' item listeners take it
    private static void tap(View list, int position) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView recycler = (RecyclerView) list;
        View child = recycler.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position, child);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Map<String, Object> onlyPush() {
        List<Map<String, Object>> pushes;
        synchronized (TestHost.server().pushes()) {
            pushes = new ArrayList<>(TestHost.server().pushes());
        }
        assertEquals(1, pushes.size());
        return pushes.get(0);
    }

    // the page's fragment, as ViewPager2 tags it
    private static ManagerPushFragment page(ManagerPushActivity manager, int page) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (ManagerPushFragment) manager.getSupportFragmentManager().findFragmentByTag("f" + page);
    }

    private static View firstRow(ManagerPushActivity manager) {
        RecyclerView list = page(manager, manager.mPages.getCurrentItem()).mRecyclerView;
        assertTrue(list.getAdapter().getItemCount() > 0);
        return list.getLayoutManager().findViewByPosition(0);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
