/*
 * Runs the launcher against the backend and checks which screen it opens next and what it stores.
 * startSplash builds a splash, waits until it has recorded its next activity and returns that
 * intent. Storage keeps its values within a test, so later startSplash calls in one test find the
 * caches that earlier ones wrote.
 */
package ru.beltanix.SmartTransport.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.beltanix.SmartTransport.TestHost;
import ru.beltanix.SmartTransport.impaired.activity.AccessibilitySelectTypeTransportActivity;
import ru.beltanix.SmartTransport.menu.MenuActivity;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.Server;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

/**
 * The app's start as a new user sees it: the launcher loads the city data from the backend and
 * opens the screen used last (the menu on a fresh install).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Intent startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek leaves the intent in place; get then removes and returns it.
        TestHost.waitFor("the next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void freshInstallLoadsTheDefaultCityAndOpensTheMenu() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // the data arrives while the clock stands still, yet the splash stays up for 2.5 s
        for (int i = 0; i < 1500 && SettingsStorage.getCityVersion().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One second of looper time is less than the 2.5 s the splash stays up, so no screen may
        // have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        TestHost.waitFor("the menu", () -> shadowOf(splash).peekNextStartedActivity() != null);

        assertEquals(MenuActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("ryazan", SettingsStorage.getCityCode());
        // On a fresh install all four routes are visible.
        assertEquals("1,2,3,4", SettingsStorage.getVisibleRoutesIds());
        assertEquals(12, DataCache.getStationsLazy().size());
    }

    @Test
    public void impairedModeUsedLastOpensItsFirstScreen() {
        // With this flag set, the splash opens the impaired mode's first screen instead of the
        // menu.
        SettingsStorage.setImpairedIsLastActivity(true);
        assertEquals(AccessibilitySelectTypeTransportActivity.class.getName(), startSplash().getComponent().getClassName());
    }

    @Test
    public void sameDayAndCityVersionReuseTheCachedRoutes() {
        startSplash();
        // a cache that differs from the backend's answer tells where the next start took its routes from
        String cached = SettingsStorage.getRoutesCache();
        // Only the first "number":"1" in the cached JSON becomes "1к", marking the cache.
        String marked = cached.replaceFirst("\"number\":\"1\"", "\"number\":\"1к\"");
        SettingsStorage.setRoutesCache(marked);
        startSplash();
        // Seeing "1к" proves the routes came from the cache, not from the backend.
        assertEquals("1к", DataCache.getRoutesByIdLazy().get(1).number);

        // another city version on the backend makes the next start load everything again
        SettingsStorage.setCityVersion("0");
        SettingsStorage.setRoutesCache(marked);
        startSplash();
        // "1" again shows that the full load replaced the marked cache.
        assertEquals("1", DataCache.getRoutesByIdLazy().get(1).number);
    }

    @Test
    public void unreachableBackendShowsTheErrorDialog() {
        // Port 1 on loopback leaves the backend unreachable; the API is set up again so the new
        // address is used.
        SettingsStorage.setApi9Url("127.0.0.1:1");
        Server.initApi();
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestHost.waitFor("the error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog must offer a positive button.
        assertNotNull(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Не удалось получить список городов с сервера. Попробуйте немного позже.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
