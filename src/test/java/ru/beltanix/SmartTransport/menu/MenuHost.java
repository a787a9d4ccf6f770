/*
 * Helpers the menu tests share for opening screens and for keeping the arrival service from
 * connecting.
 */
package ru.beltanix.SmartTransport.menu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ru.beltanix.SmartTransport.service.StationForecastService;

/**
 * The host side of the menu's tests: screens opened by the intents the app sends.
 */
public final class MenuHost {
    /**
     * Holds static helpers only.
     */
    private MenuHost() {
    }

    /**
     * The explicit intent names the screen itself, as the app would send it. setup drives the
     * activity through create, start and resume, so the returned screen has its views ready.
     */
    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(ApplicationProvider.getApplicationContext(), screen)).setup().get();
    }

    /**
     * As on a device, the station sheet's bind (without BIND_AUTO_CREATE) connects nothing while
     * the arrival service is not running.
     */
    static void noArrivalServiceRunning() {
        // The declaration lives on the shadow application, so it holds for every later bind in the
        // same test.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), StationForecastService.class));
    }
}
