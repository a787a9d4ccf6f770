/*
 * Runs NavigatorDAActivity under Robolectric with location allowed and feeds one GPS fix through
 * the shadow LocationManager. It then presses button1 and checks that the status reads success and
 * the two fields hold the fix's coordinates.
 */
package ru.beltanix.NavigatorDATest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.TestHost;

@RunWith(RobolectricTestRunner.class)
public class NavigatorDAActivityTest {

    @Test
    public void showsTheFixOfTheLocationProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the user allowed location in the system settings: the old screens never ask for it
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        NavigatorDAActivity activity = Robolectric.buildActivity(NavigatorDAActivity.class).setup().get();
        // Lets the work posted during setup run before any location is simulated.
        shadowOf(Looper.getMainLooper()).idle();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(54.6291);
        fix.setLongitude(39.7413);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Delivers the simulated fix on the main thread before the button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.button1).performClick();

        TextView status = activity.findViewById(R.id.test);
        // The status may be filled asynchronously, so the test waits for any text before
        // comparing.
        TestHost.waitFor("the status", () -> status.getText().length() > 0);
        assertEquals("Success ", status.getText().toString());
        // The coordinates are expected with exactly the digits that were set, with no rounding or
        // padding.
        assertEquals("54.6291", ((EditText) activity.findViewById(R.id.editLat)).getText().toString());
        assertEquals("39.7413", ((EditText) activity.findViewById(R.id.editLng)).getText().toString());
    }
}
