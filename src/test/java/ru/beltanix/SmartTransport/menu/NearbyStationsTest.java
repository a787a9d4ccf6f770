/*
 * Checks the nearby stations screen against a faked GPS position. openAt loads the city, grants
 * fine location, turns GPS on and sets a last known fix. It then opens the screen and waits for
 * rows. The tests compare names and distances in the rows, and check that a tap opens the map on
 * that station.
 */
package ru.beltanix.SmartTransport.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.beltanix.SmartTransport.SplashLoad;
import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.TestHost;
import ru.beltanix.SmartTransport.main.MainActivity;
import ru.beltanix.SmartTransport.main.MainFragment;

@RunWith(RobolectricTestRunner.class)
public class NearbyStationsTest {

    /** The device is at lat/lon, with location allowed and GPS on. */
    private static NearbyStationsActivity openAt(double lat, double lon) {
        SplashLoad.city("ryazan");
        // Without this permission and an enabled GPS provider the screen has no location to list
        // from.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        // The fix is stamped with the current time, as one taken just now.
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        NearbyStationsActivity nearby = MenuHost.open(NearbyStationsActivity.class);
        // Rows appear asynchronously, so the test waits until at least one is attached before
        // reading.
        TestHost.waitFor("the nearby stations", () -> nearby.stationList.getChildCount() > 0);
        return nearby;
    }

    /**
     * Collects, in row order, the text of the given view from each attached row.
     */
    private static List<String> shown(RecyclerView list, int viewId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(viewId)).getText().toString());
        return texts;
    }

    @Test
    public void listsTheStationsWithinAKilometreNearestFirst() {
        // A point near the centre, with three stations within a kilometre.
        NearbyStationsActivity nearby = openAt(54.6305, 39.742);
        assertEquals(Arrays.asList("Площадь Победы", "Театр", "Больница"), shown(nearby.stationList, R.id.station_name));
        List<String> distances = shown(nearby.stationList, R.id.distance);
        int last = 0;
        for (String d : distances) {
            // Distances are shown as metres with a trailing "m", e.g. "350m" becomes 350. Each
            // must be no less than the one before and at most 1000, which checks both order and
            // range.
            int metres = Integer.parseInt(d.replace("m", ""));
            assertTrue(d, metres >= last && metres <= 1000);
            last = metres;
        }

        // The second row, "Театр", is station 5. The map is started and the station is left in
        // MainFragment.pendingStation for it.
        nearby.stationList.getChildAt(1).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(nearby).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, MainFragment.pendingStation);
    }

    @Test
    public void withNoStationThatCloseTheNearestOneIsShown() {
        // No station lies within 1000 m of this point, so the list falls back to the single
        // nearest station instead of showing nothing.
        NearbyStationsActivity nearby = openAt(54.594, 39.743);
        assertEquals(Arrays.asList("Речной порт"), shown(nearby.stationList, R.id.station_name));
    }
}
