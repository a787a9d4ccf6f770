/*
 * Opens the system info screen and checks that its list shows the device id and then the install
 * id from SettingsStorage, and that its version label ends with the build's version.
 */
package ru.beltanix.SmartTransport.systeminfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoActivityTest {

    @Test
    public void showsTheDeviceAndInstallIds() {
        SystemInfoActivity activity = Robolectric.buildActivity(SystemInfoActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), SystemInfoActivity.class)).setup().get();

        RecyclerView list = activity.recyclerView;
        // Setup has already laid out both rows, so they are read as children by index.
        assertEquals(2, list.getChildCount());
        // Row 0 holds the device id and row 1 the install id.
        assertEquals(SettingsStorage.getMobileId(), ((TextView) list.getChildAt(0).findViewById(R.id.value)).getText().toString());
        assertEquals(SettingsStorage.getInstallId(), ((TextView) list.getChildAt(1).findViewById(R.id.value)).getText().toString());
        // Only the end is checked, since the label has text before the version.
        assertTrue(activity.versionText.getText().toString().endsWith("2.6.141"));
    }
}
