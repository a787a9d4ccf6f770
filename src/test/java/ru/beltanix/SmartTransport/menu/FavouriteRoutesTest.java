/*
 * Checks the favourite routes menu end to end. With routes 2 and 3 starred and all four routes
 * visible, the grid must show the favourites ordered by type, the trolleybus before the tram.
 * Tapping the tram square must narrow the visible routes to 3, and the show button must open the
 * map.
 */
package ru.beltanix.SmartTransport.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.beltanix.SmartTransport.SplashLoad;
import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.main.MainActivity;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

@RunWith(RobolectricTestRunner.class)
public class FavouriteRoutesTest {

    @Test
    public void chosenFavouriteRoutesAreShownOnTheMap() {
        SplashLoad.city("ryazan");
        // All four routes are visible first, so narrowing to "3" after the tap can be seen.
        SettingsStorage.setVisibleRoutesIds("1,2,3,4");
        // Route 3 is starred before route 2, so the expected order comes from the route type, not
        // from the order they were added.
        SettingsStorage.insertFavRoute(3);
        SettingsStorage.insertFavRoute(2);
        MenuFavRoutesActivity favourites = MenuHost.open(MenuFavRoutesActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        // one type header and one square per favourite route, the trolleybus before the tram
        RecyclerView grid = favourites.findViewById(R.id.fav_routes_recycler_view);
        List<String> squares = new ArrayList<>();
        View tram = null;
        // Collects every TextView in the grid; only the route number squares are kept.
        for (View square : RouteFilterTest.find(grid, TextView.class, new ArrayList<>())) {
            if (square.getId() != R.id.route_num) continue;
            squares.add(((TextView) square).getText().toString());
            // The click is taken by the square's parent, not by the number text.
            if (((TextView) square).getText().toString().equals("3")) tram = (View) square.getParent();
        }
        assertEquals(Arrays.asList("2", "3"), squares);
        // Two type headers plus two squares.
        assertEquals(4, grid.getChildCount());

        tram.performClick();
        assertEquals("3", SettingsStorage.getVisibleRoutesIds());
        favourites.findViewById(R.id.show_btn).performClick();
        Intent map = shadowOf(favourites).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), map.getComponent().getClassName());
    }
}
