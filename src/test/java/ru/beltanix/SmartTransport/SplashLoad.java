/*
 * Loads a city's data the way the splash screen would, so tests can open later screens directly.
 * The city code is stored before either load starts. Each load goes through DataCache with a
 * callback and is waited out on the main looper. Finally, every loaded route id is stored as
 * visible.
 */
package ru.beltanix.SmartTransport;

import java.util.function.Consumer;

import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

/**
 * What the splash screen loads before it opens the next screen: the city list, then the city's
 * routes (all of them shown on the map) and stops, for tests that start a screen past it.
 */
public final class SplashLoad {

    private SplashLoad() {
    }

    public static void city(String code) {
        SettingsStorage.setCityCode(code);
        load("cities", cb -> DataCache.loadCities(cb, false));
        load("routes and stops", cb -> DataCache.loadRoutes(cb, false));
        // Builds a comma-separated list with no leading comma, for example "1,2,3,4" for four
        // routes in that order.
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < DataCache.getRoutesLazy().size(); i++)
            ids.append(i == 0 ? "" : ",").append(DataCache.getRoutesLazy().get(i).id);
        SettingsStorage.setVisibleRoutesIds(ids.toString());
    }

    private static void load(String what, Consumer<DataCache.LoadCallback> call) {
        // A one-element array is used because the anonymous callback cannot assign a local boolean
        // but can write into an array slot.
        boolean[] done = new boolean[1];
        call.accept(new DataCache.LoadCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailure() {
                // A failure throws from inside the callback and names which load failed, so the
                // test stops instead of waiting out the 15 s timeout.
                throw new AssertionError("loading the " + what);
            }
        });
        TestHost.waitFor("the " + what, () -> done[0]);
    }
}
