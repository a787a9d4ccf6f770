/*
 * Checks that the recently viewed stations list shows stations latest first. The test opens the
 * forecast for three stations in turn from a menu screen and hands each resulting intent to one
 * map activity. That activity is created for the first station and brought back to the front with
 * a new intent for the later ones. A fresh LastStationsActivity is then opened, and the station
 * names are read from its rows.
 */
package ru.beltanix.SmartTransport.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.beltanix.SmartTransport.SplashLoad;
import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LastStationsTest {

    @Test
    public void listsTheStationsViewedOnTheMapLatestFirst() {
        SplashLoad.city("ryazan");
        // The forecast sheet binds to the arrival service, and this keeps that bind from
        // connecting for the whole test.
        MenuHost.noArrivalServiceRunning();
        Activity from = MenuHost.open(LastStationsActivity.class);
        ActivityController<MainActivity> map = null;
        // Stations 5, 12 and 2 are viewed in that order, so the expected list runs 2, 12, 5.
        for (int station : new int[]{5, 12, 2}) {
            StationForecastActivity.launch(from, station);
            if (map == null) {
                // getNextStartedActivity returns, and consumes, the intent that launch just sent,
                // so the map always gets the station just requested.
                map = Robolectric.buildActivity(MainActivity.class, shadowOf(from).getNextStartedActivity()).setup();
            } else {
                // the map under the menu comes back to the front with the new station
                map.pause().stop().newIntent(shadowOf(from).getNextStartedActivity()).restart().resume();
            }
        }

        // Opened only after all three views, so it has to show the full history.
        LastStationsActivity last = MenuHost.open(LastStationsActivity.class);
        RecyclerView list = last.recyclerView;
        List<String> names = new ArrayList<>();
        // Only attached children are read, so the assertion also requires all three rows to be
        // laid out on screen.
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.station_name)).getText().toString());
        assertEquals(Arrays.asList("Улица Садовая", "Трамвайное депо", "Театр"), names);
    }
}
