package ru.beltanix.SmartTransport.menu;

import ru.beltanix.SmartTransport.TestHost;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

/**
 * Chooses a city of the stand-in server and loads its cities, routes and stations the way the
 * splash does, before a screen of the menu is opened.
 */
public final class StubCity {
    private StubCity() {
    }

    public static void use(String code) {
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
