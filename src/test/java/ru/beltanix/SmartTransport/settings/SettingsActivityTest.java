/*
 * Checks that the settings spinners save their choices to SettingsStorage, switch the app's night
 * mode at once, and are shown again by a new settings screen. An option's spinner position equals
 * its enum's getId.
 */
package ru.beltanix.SmartTransport.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.SmartTransportApplication;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static ActivityController<SettingsActivity> open() {
        return Robolectric.buildActivity(SettingsActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), SettingsActivity.class)).setup();
    }

    private static void choose(SettingsActivity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        // The selection listener runs on the main looper, so idling it lets the choice be stored
        // before the assertions read storage.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choicesAreStoredAndShownAgain() {
        SettingsActivity activity = open().get();
        // On fresh storage the impaired mode starts disabled.
        assertEquals(ImpairedMod.IMPAIRED_DISABLED.getId(), activity.impairedModeSpinner.getSelectedItemPosition());

        choose(activity, R.id.impaired_mode_spinner, ImpairedMod.IMPAIRED_ENABLED.getId());
        choose(activity, R.id.dark_mode_spinner, SmartTransportApplication.Themes.DARK_MODE_ENABLED.getId());

        assertEquals(ImpairedMod.IMPAIRED_ENABLED, SettingsStorage.isImpairedModeSettings());
        assertEquals(SmartTransportApplication.Themes.DARK_MODE_ENABLED, SettingsStorage.getDarkMode());
        // Dark mode is applied app-wide as soon as it is chosen.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // A new screen builds its spinners from storage, so the stored positions must come back.
        SettingsActivity again = open().get();
        assertEquals(ImpairedMod.IMPAIRED_ENABLED.getId(), again.impairedModeSpinner.getSelectedItemPosition());
        assertEquals(SmartTransportApplication.Themes.DARK_MODE_ENABLED.getId(), again.darkModeSpinner.getSelectedItemPosition());
    }
}
