/*
 * Checks that the search station screen opens the station picker for a result. It builds the
 * picker from that request and checks its title. It then hands back a picked station id, expecting
 * the map to be started on that station and the search screen to finish.
 */
package ru.beltanix.SmartTransport.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.SplashLoad;
import ru.beltanix.SmartTransport.main.MainActivity;
import ru.beltanix.SmartTransport.main.MainFragment;
import ru.beltanix.SmartTransport.route.activity.SearchAndPickStationActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchStationTest {

    @Test
    public void stationPickedInTheSearchOpensItsForecast() {
        SplashLoad.city("ryazan");
        SearchStationActivity search = MenuHost.open(SearchStationActivity.class);
        // The search screen starts the picker for a result as soon as it opens, with no tap
        // needed.
        ShadowActivity.IntentForResult asked = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(SearchAndPickStationActivity.class.getName(), asked.intent.getComponent().getClassName());
        SearchAndPickStationActivity picker = Robolectric.buildActivity(SearchAndPickStationActivity.class, asked.intent).setup().get();
        // Opened with that request, the picker shows the search title.
        assertEquals(picker.getString(R.string.search_station), picker.titleView.getText().toString());

        // The result is delivered as the picker would return it, with station id 8 in the
        // "station_id" extra.
        shadowOf(search).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("station_id", 8));
        assertEquals(MainActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertEquals(8, MainFragment.pendingStation);
        // Once the map is started the search screen finishes.
        assertTrue(search.isFinishing());
    }
}
