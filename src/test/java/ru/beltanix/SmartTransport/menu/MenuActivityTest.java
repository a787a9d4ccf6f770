/*
 * Checks the main menu: each button starts its own screen, the city choice opens by itself only on
 * the first start, and a theme picked from the menu is stored, applied and shown. Each test loads
 * or leaves unset the city and the first-run flag before opening the menu, because the menu acts
 * on both as it is created.
 */
package ru.beltanix.SmartTransport.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import alnolia.ActivityMenuBinding;

import ru.beltanix.SmartTransport.SplashLoad;
import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.SmartTransportApplication;
import ru.beltanix.SmartTransport.impaired.activity.AccessibilitySelectTypeTransportActivity;
import ru.beltanix.SmartTransport.push.activity.ManagerPushActivity;
import ru.beltanix.SmartTransport.route.activity.CreateRouteActivity;
import ru.beltanix.SmartTransport.settings.SettingsActivity;
import ru.beltanix.SmartTransport.settings.SettingsCityActivity;
import ru.beltanix.SmartTransport.storage.SettingsStorage;
import ru.beltanix.SmartTransport.systeminfo.SystemInfoActivity;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /**
     * Clicks the button and compares the class of the next started intent with the expected
     * screen. getNextStartedActivity consumes that intent, so each call sees only what its own
     * click started. A button that starts nothing gives null here and fails the test.
     */
    private static void assertOpens(MenuActivity menu, View button, Class<?> screen) {
        button.performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void eachEntryOpensItsScreen() {
        // The first-run flag is cleared so the menu does not start the city choice while opening;
        // that intent would otherwise be the first one taken by assertOpens.
        SplashLoad.city("ryazan");
        SettingsStorage.setIsFirstRun(false);
        MenuActivity menu = MenuHost.open(MenuActivity.class);
        ActivityMenuBinding b = menu.binding;
        // The city button carries the loaded city's name.
        assertEquals("Рязань", b.cityButton.getText().toString());

        assertOpens(menu, b.settingsButton, SettingsActivity.class);
        assertOpens(menu, b.filterButton, MenuFilterActivity.class);
        assertOpens(menu, b.accessibilityButton, AccessibilitySelectTypeTransportActivity.class);
        assertOpens(menu, b.cityButton, SettingsCityActivity.class);
        assertOpens(menu, b.favRoutesButton, MenuFavRoutesActivity.class);
        assertOpens(menu, b.favouriteStationsButton, FavouriteStationsActivity.class);
        assertOpens(menu, b.searchStationButton, SearchStationActivity.class);
        assertOpens(menu, b.lastStationsButton, LastStationsActivity.class);
        assertOpens(menu, b.nearbyStationsButton, NearbyStationsActivity.class);
        assertOpens(menu, b.pickStationButton, PickStationActivity.class);
        assertOpens(menu, b.createRouteButton, CreateRouteActivity.class);
        assertOpens(menu, b.pushManagerButton, ManagerPushActivity.class);
        assertOpens(menu, b.feedbackButton, FeedbackActivity.class);
        assertOpens(menu, b.systemInfoButton, SystemInfoActivity.class);

        // Rating the app shows a dialog instead of starting a screen.
        b.rateAppButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void firstStartOpensTheCityChoiceOnlyOnce() {
        // No city is loaded and the first-run flag keeps its default, so opening the menu starts
        // the city choice at once.
        MenuActivity menu = MenuHost.open(MenuActivity.class);
        assertEquals(SettingsCityActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // The flag is cleared by that first open, so a second menu starts nothing.
        assertFalse(SettingsStorage.getIsFirstRun());
        assertNull(shadowOf(MenuHost.open(MenuActivity.class)).getNextStartedActivity());
    }

    @Test
    public void themeChosenInTheMenuIsStoredAndShown() {
        SplashLoad.city("ryazan");
        SettingsStorage.setIsFirstRun(false);
        MenuActivity menu = MenuHost.open(MenuActivity.class);
        menu.binding.themeButton.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView items = dialog.getRecyclerView();
        // A dialog list in a test is not laid out by itself; measuring and laying it out at
        // 400×600 creates the view holders that are looked up next.
        items.measure(0, 0);
        items.layout(0, 0, 400, 600);
        // The item is found at the adapter position equal to the theme's id, so this relies on the
        // list order matching the ids.
        items.findViewHolderForAdapterPosition(SmartTransportApplication.Themes.DARK_MODE_DISABLED.getId()).itemView.performClick();

        assertEquals(SmartTransportApplication.Themes.DARK_MODE_DISABLED, SettingsStorage.getDarkMode());
        // The choice is applied at once as the app-wide night mode, not only stored.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // A newly opened menu shows the sun icon for the stored light theme.
        menu = MenuHost.open(MenuActivity.class);
        assertEquals(R.drawable.ic_sun_2, shadowOf(menu.binding.themeButton.getDrawable()).getCreatedFromResId());
    }
}
