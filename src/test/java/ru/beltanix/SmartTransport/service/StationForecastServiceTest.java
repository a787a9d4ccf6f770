/*
 * Starts the forecast service with the extras the station sheet's dialog sends and checks its
 * foreground notification. The server clock is first moved to a moment when route 1 has one bus
 * waiting at its first stop and another moving towards station 1. tearDown sends a close intent
 * and puts the real clock back, so later tests see live time.
 */
package ru.beltanix.SmartTransport.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import ru.beltanix.SmartTransport.SplashLoad;
import ru.beltanix.SmartTransport.TestHost;
import stubserver.CityData;

/**
 * The arrival notification as the station sheet's dialog starts it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class StationForecastServiceTest {
    ServiceController<StationForecastService> service;

    @After
    public void tearDown() {
        // The close intent is sent only when a test actually built the service.
        if (service != null)
            service.withIntent(new Intent().putExtra("close", true)).startCommand(0, 2);
        TestHost.server().setClock(System::currentTimeMillis);
    }

    @Test
    public void busWaitingAtItsFirstStopFollowsTheMinutes() {
        // a time when one bus of А-1 waits at its first stop and the other drives towards
        // Площадь Победы (stop 1)
        CityData data = TestHost.server().data;
        long now = 1781251200000L;
        int minutes = -1;
        boolean waiting = false;
        // Steps ahead 10 s at a time until, at the same moment, one route 1 arrival is in state 4
        // and another gives minutes; both are reset on each pass so they describe one instant. For
        // example, an arrt of 420 s gives 7.
        while (minutes < 0 || !waiting) {
            now += 10000;
            minutes = -1;
            waiting = false;
            for (CityData.Arrival a : data.stationArrivals(data.city("ryazan"), 1, now)) {
                if (a.route.id != 1)
                    continue;
                if (a.state == 4)
                    waiting = true;
                else
                    minutes = a.arrt / 60;
            }
        }
        // The clock is frozen at the chosen moment, so the service sees the same arrivals the loop
        // found.
        TestHost.server().setClock(now);

        SplashLoad.city("ryazan");

        // the extras of the station sheet's notify dialog
        Intent intent = new Intent().putExtra("arg route name", "А-1").putExtra("arg arrive time", String.valueOf(minutes))
                .putExtra("arg_station", 1).putExtra("arg_rid", 1).putExtra("arg voice msg", false).putExtra("arg_close_time", 30);
        service = Robolectric.buildService(StationForecastService.class, intent).create().startCommand(0, 1);
        // The moving bus gives the minutes and the waiting bus adds the second part.
        String expected = "А-1 - через " + minutes + " мин., + на конечной";
        // The notification is updated asynchronously, so the test waits for the exact text.
        TestHost.waitFor(expected, () -> expected.equals(text(shadowOf(service.get()).getLastForegroundNotification())));
        assertEquals("Площадь Победы", shadowOf(service.get()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void restartWithoutIntentStopsTheService() {
        ServiceController<StationForecastService> restarted = Robolectric.buildService(StationForecastService.class).create();
        // A null intent with the retry flag imitates the system restarting the service, and the
        // service must then stop itself.
        restarted.get().onStartCommand(null, Service.START_FLAG_RETRY, 1);
        assertTrue(shadowOf(restarted.get()).isStoppedBySelf());
    }

    static String text(Notification n) {
        // Null when nothing is shown yet, so the wait's comparison fails instead of throwing.
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
