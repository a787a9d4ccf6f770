/*
 * Opens the city settings with ryazan loaded, filters the list by "там", taps Тамбов and checks
 * that the switch stores the new city code, loads its stations and visible routes, and records
 * when the data was fetched.
 */
package ru.beltanix.SmartTransport.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.beltanix.SmartTransport.SplashLoad;
import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.TestHost;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerCity;
import ru.beltanix.SmartTransport.server.data.ServerStation;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

@RunWith(RobolectricTestRunner.class)
public class SettingsCityActivityTest {

    @Test
    public void choosingAnotherCityLoadsItsRoutesAndStations() {
        SplashLoad.city("ryazan");
        SettingsCityActivity activity = Robolectric.buildActivity(SettingsCityActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), SettingsCityActivity.class)).setup().get();
        // Runs the main-thread work queued during setup before the filter is typed.
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.search_field)).setText("там");
        ListView list = activity.findViewById(R.id.city_list);
        ListAdapter adapter = list.getAdapter();
        // a letter header, then the one matching city
        assertEquals(2, adapter.getCount());
        // Index 1, because index 0 is the letter header.
        assertEquals("Тамбов", ((ServerCity) adapter.getItem(1)).name);
        // A row built with no view to recycle is clicked directly, which triggers the city choice.
        adapter.getView(1, null, list).performClick();

        // The screen finishes only after the new city's data has loaded, so its finishing marks
        // the load as done.
        TestHost.waitFor("tambov's stations", activity::isFinishing);
        assertEquals("tambov", SettingsStorage.getCityCode());
        List<Integer> ids = new ArrayList<>();
        for (ServerStation station : DataCache.getStationsLazy()) ids.add(station.id);
        // Only tambov's four stations, in this order.
        assertEquals(Arrays.asList(101, 102, 103, 104), ids);
        // After the switch only route 101 is visible.
        assertEquals("101", SettingsStorage.getVisibleRoutesIds());
        assertTrue(SettingsStorage.getLastDataUpdateFromServer() > 0);
    }
}
