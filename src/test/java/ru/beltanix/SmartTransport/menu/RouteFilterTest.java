/*
 * Checks the route filter both as opened from the menu and on its own, by clicking its route and
 * type views found in the view tree. After each click the stored visible route ids are read back.
 * The menu version hides the filter's toolbar and its show button starts the map; the plain
 * version keeps the toolbar and its back button finishes.
 */
package ru.beltanix.SmartTransport.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ru.beltanix.SmartTransport.SplashLoad;
import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.filter.FilterActivity;
import ru.beltanix.SmartTransport.filter.next.FilterRouteTypeView;
import ru.beltanix.SmartTransport.filter.next.FilterRouteView;
import ru.beltanix.SmartTransport.main.MainActivity;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

@RunWith(RobolectricTestRunner.class)
public class RouteFilterTest {

    /**
     * Walks the tree depth first, adding the root and then each descendant that is of the given
     * type. The same list is passed down and returned, so matches pile up in tree order.
     */
    static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), type, found);
        return found;
    }

    private static void tapRoute(View root, String number) {
        // Clicks every route row whose title equals the number; if none matches, nothing happens
        // and only the later assertion notices.
        for (FilterRouteView route : find(root, FilterRouteView.class, new ArrayList<>()))
            if (route.title.getText().toString().equals(number)) route.performClick();
    }

    private static void switchType(View root, String type) {
        // Clicks the switch of each type row whose route type string equals the given one.
        for (FilterRouteTypeView view : find(root, FilterRouteTypeView.class, new ArrayList<>()))
            if (view.routeType.type.equals(type)) view.binding.typeSwitch.performClick();
    }

    @Test
    public void showOpensTheMapWithTheChosenRoutesOnly() {
        SplashLoad.city("ryazan");
        SettingsStorage.setVisibleRoutesIds("1,2,3,4");
        MenuFilterActivity filter = MenuHost.open(MenuFilterActivity.class);
        // Running the posted main-thread work builds the route rows before the tree is searched.
        shadowOf(Looper.getMainLooper()).idle();
        View root = filter.findViewById(android.R.id.content);
        // the menu's screen has its own back and show buttons, so the filter's toolbar is hidden
        assertEquals(View.GONE, filter.findViewById(R.id.toolbar).getVisibility());

        tapRoute(root, "3");
        // Tapping a visible route removes it from the stored ids: 1,2,3,4 becomes 1,2,4.
        assertEquals("1,2,4", SettingsStorage.getVisibleRoutesIds());
        switchType(root, "А");
        // Switching type "А" off removes its routes still shown, here route 1, leaving 2,4.
        assertEquals("2,4", SettingsStorage.getVisibleRoutesIds());

        filter.findViewById(R.id.show_btn).performClick();
        Intent map = shadowOf(filter).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), map.getComponent().getClassName());
        // CLEAR_TOP removes whatever sits above the map in the task, so the map comes forward
        // instead of a second copy being stacked.
        assertTrue((map.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Showing the map leaves the stored choice as it was.
        assertEquals("2,4", SettingsStorage.getVisibleRoutesIds());
    }

    @Test
    public void switchingATypeBackOnShowsAllItsRoutesAgain() {
        SplashLoad.city("ryazan");
        SettingsStorage.setVisibleRoutesIds("2");
        FilterActivity filter = MenuHost.open(FilterActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        View root = filter.findViewById(android.R.id.content);
        // Opened directly, the filter keeps its own toolbar.
        assertEquals(View.VISIBLE, filter.findViewById(R.id.toolbar).getVisibility());

        switchType(root, "Тр");
        tapRoute(root, "1");
        // Switching "Тр" on adds its routes back to the stored 2, and tapping route 1 adds that
        // one, giving 1,2,3.
        assertEquals("1,2,3", SettingsStorage.getVisibleRoutesIds());
        filter.findViewById(R.id.back_button).performClick();
        assertTrue(filter.isFinishing());
    }
}
