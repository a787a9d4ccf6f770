package ru.beltanix.SmartTransport.menu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ru.beltanix.SmartTransport.TestHost;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.service.StationForecastService;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

/**
 * The host side of the menu's tests: a city of the stand-in server chosen and loaded the way the
 * splash does it, and screens opened by the intents the app sends.
 */
public final class MenuHost {
    private MenuHost() {
    }

    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(ApplicationProvider.getApplicationContext(), screen)).setup().get();
    }

    /**
     * As on a device, the station sheet's bind (without BIND_AUTO_CREATE) connects nothing while
     * the arrival service is not running.
     */
    static void noArrivalServiceRunning() {
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), StationForecastService.class));
    }

    public static void useCity(String code) {
        SettingsStorage.setCityCode(code);
        load(true);
        load(false);
    }

    private static void load(boolean cities) {
        final int[] state = {0};
        DataCache.LoadCallback callback = new DataCache.LoadCallback() {
            @Override
            public void onSuccess() {
                state[0] = 1;
            }

            @Override
            public void onFailure() {
                state[0] = -1;
            }
        };
        if (cities) DataCache.loadCities(callback, false);
        else DataCache.loadRoutes(callback, false);
        TestHost.waitFor(cities ? "cities" : "routes and stations", () -> state[0] != 0);
        if (state[0] < 0) throw new AssertionError("the stand-in server did not load " + (cities ? "cities" : "routes"));
    }
}
