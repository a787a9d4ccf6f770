/*
 * Checks what the app does when it starts under Robolectric. It registers the install and mobile
 * ids through addStat.php, sends its push token, sets osmdroid's user agent to the package name,
 * and keeps both ids across a second onCreate. Each test takes the Application that Robolectric
 * built, waits on the shared StubServer through TestHost.waitFor, and reads back the requests the
 * server recorded.
 */
package ru.beltanix.SmartTransport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.robolectric.RobolectricTestRunner;

import ru.beltanix.SmartTransport.storage.SettingsStorage;

@RunWith(RobolectricTestRunner.class)
public class SmartTransportApplicationTest {

    @Test
    public void startRegistersDeviceAndPushTokenWithBackend() {
        SmartTransportApplication app = ApplicationProvider.getApplicationContext();
        String mobileId = SettingsStorage.getMobileId();
        String installId = SettingsStorage.getInstallId();
        // The mobile id is the ANDROID_ID that TestSmartTransportApplication writes before the app
        // starts, so the test compares it with that same literal.
        assertEquals("5a7c0e1f2b3d4968", mobileId);
        assertEquals(8, installId.length());

        // The request must carry both ids at once: the install id in the "is" parameter and the
        // mobile id in "id".
        TestHost.waitFor("addStat.php", () -> TestHost.server().addStats().stream()
                .anyMatch(q -> installId.equals(q.get("is")) && mobileId.equals(q.get("id"))));
        TestHost.waitFor("the push token", () -> app.token != null);
        // The server keys the tokens it received by mobile id.
        assertEquals(app.token, TestHost.server().tokens().get(mobileId));
    }

    @Test
    public void osmdroidDefaultTilesAcceptTheConfiguredUserAgent() {
        SmartTransportApplication app = ApplicationProvider.getApplicationContext();
        String agent = Configuration.getInstance().getUserAgentValue();
        assertEquals(app.getPackageName(), agent);
        assertTrue(TileSourceFactory.DEFAULT_TILE_SOURCE.getTileSourcePolicy().acceptsUserAgent(agent));
    }

    @Test
    public void idsStayTheSameOnTheNextStart() {
        SmartTransportApplication app = ApplicationProvider.getApplicationContext();
        String installId = SettingsStorage.getInstallId();
        // Runs onCreate a second time in the same process, as a restart would, with the stored
        // settings still in place.
        app.onCreate();
        assertEquals(installId, SettingsStorage.getInstallId());
        assertEquals("5a7c0e1f2b3d4968", SettingsStorage.getMobileId());
        TestHost.waitFor("addStat.php", () -> TestHost.server().addStats().stream().anyMatch(q -> installId.equals(q.get("is"))));
        // After both starts, exactly one addStat request with this install id is expected.
        assertEquals(1, TestHost.server().addStats().stream().filter(q -> installId.equals(q.get("is"))).count());
    }
}
