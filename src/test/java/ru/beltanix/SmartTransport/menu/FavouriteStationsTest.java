/*
 * Follows favourite stations through the three places they appear: the star on the map's station
 * sheet, the menu list of favourites, and the list that the map's favourites button opens. Each
 * test first loads the ryazan data with SplashLoad and opens screens through MenuHost, or from the
 * intent the previous screen started. It checks both the ids stored in SettingsStorage and what
 * the lists show. Picking a station ends with MainFragment.pendingStation set to its id, which the
 * map then shows.
 */
package ru.beltanix.SmartTransport.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.beltanix.SmartTransport.SplashLoad;
import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.TestSmartTransportApplication;
import ru.beltanix.SmartTransport.fav.FavActivity;
import ru.beltanix.SmartTransport.main.MainActivity;
import ru.beltanix.SmartTransport.main.MainFragment;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

@RunWith(RobolectricTestRunner.class)
public class FavouriteStationsTest {

    @Test
    public void favouriteStarredOnTheMapIsListedAfterARestart() {
        SplashLoad.city("ryazan");
        MenuHost.noArrivalServiceRunning();
        Activity from = MenuHost.open(LastStationsActivity.class);
        // Starts the map for stop 3; the map is built from the intent that launch recorded.
        StationForecastActivity.launch(from, 3);
        MainActivity map = Robolectric.buildActivity(MainActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The star on the station sheet stores the stop as a favourite.
        map.findViewById(R.id.bottom_sheet_station_fav).performClick();
        assertTrue(SettingsStorage.isFavStation(3));

        ((TestSmartTransportApplication) ApplicationProvider.getApplicationContext()).onCreate();
        // Running the application's onCreate again stands for a restart, so the favourite has to
        // come back from storage.
        FavouriteStationsActivity favourites = MenuHost.open(FavouriteStationsActivity.class);
        RecyclerView list = favourites.recyclerView;
        assertEquals(1, list.getChildCount());
        // The single entry must be stop 3, named Рынок.
        assertEquals("Рынок", ((TextView) list.getChildAt(0).findViewById(R.id.station_name)).getText().toString());

        list.getChildAt(0).performClick();
        Intent next = shadowOf(favourites).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Tapping the entry opens the map with stop 3 set as pending.
        assertEquals(3, MainFragment.pendingStation);
    }

    @Test
    public void mapsFavouritesButtonListsThemAndGoesBackWithThePickedOne() {
        SplashLoad.city("ryazan");
        MenuHost.noArrivalServiceRunning();
        // Two favourites; the first row is expected to be stop 5, since the list shows them in the
        // order they were added.
        SettingsStorage.insertFavStation(5);
        SettingsStorage.insertFavStation(9);
        MainActivity map = MenuHost.open(MainActivity.class);
        map.findViewById(R.id.favButton).performClick();
        // The favourites list is built from the intent the map's button started.
        FavActivity favourites = Robolectric.buildActivity(FavActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
        ListView list = favourites.findViewById(R.id.lvFavStations);
        assertEquals(2, list.getAdapter().getCount());

        // Removing a row updates both storage and the list right away.
        list.getAdapter().getView(0, null, list).findViewById(R.id.station_remove).performClick();
        assertFalse(SettingsStorage.isFavStation(5));
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Университет", ((TextView) row.findViewById(R.id.station_name)).getText().toString());
        row.performClick();
        // Picking a station sets it as pending and finishes this screen, returning to the map.
        assertEquals(9, MainFragment.pendingStation);
        assertTrue(favourites.isFinishing());
    }

    @Test
    public void removingTheLastFavouriteEndsTheEditMode() {
        SplashLoad.city("ryazan");
        SettingsStorage.insertFavStation(4);
        FavouriteStationsActivity favourites = MenuHost.open(FavouriteStationsActivity.class);
        // Edit mode swaps the edit button for the done button.
        favourites.binding.editButton.performClick();
        assertEquals(View.VISIBLE, favourites.binding.doneButton.getVisibility());

        // Removing the only favourite empties the stored ids and must leave edit mode by itself.
        favourites.recyclerView.getChildAt(0).findViewById(R.id.remove_btn).performClick();
        assertEquals("", SettingsStorage.getFavStationsIds());
        assertEquals(View.VISIBLE, favourites.binding.editButton.getVisibility());
        assertEquals(View.GONE, favourites.binding.doneButton.getVisibility());
    }
}
