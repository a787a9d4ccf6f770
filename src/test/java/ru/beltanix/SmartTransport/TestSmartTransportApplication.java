package ru.beltanix.SmartTransport;

import android.provider.Settings;

import com.orm.SugarContext;

import java.lang.reflect.Field;
import java.util.List;

import alnolia.TtsEngine;

import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

/**
 * The app as the tests and the start command run it (Robolectric takes Test + the manifest's
 * Application name in its place): before the app starts, the host does what a device and the
 * start command do. The device has an android id, the process starts with no cached data, and
 * the app's own stored backend and tile addresses point at the stand-in server on this machine.
 */
public class TestSmartTransportApplication extends SmartTransportApplication {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5a7c0e1f2b3d4968");
        DataCache.citiesByCode = null;
        DataCache.cities = null;
        DataCache.routeTypes = null;
        DataCache.routes = null;
        DataCache.routesById = null;
        DataCache.stations = null;
        DataCache.stationsById = null;
        DataCache.routeNodesCache = null;
        resetTtsEngine();
        SugarContext.init(this);
        SettingsStorage.initStorage(this);
        SettingsStorage.setApi9Url(TestHost.server().baseUrl());
        SettingsStorage.setMapsUrl(TestHost.server().baseUrl());
        super.onCreate();
    }

    /**
     * The app's one text-to-speech engine lives in statics: a new process has none, no queued
     * text and no listeners.
     */
    private static void resetTtsEngine() {
        try {
            for (String name : new String[]{"tts", "initialized", "pending", "listeners"}) {
                Field f = TtsEngine.class.getDeclaredField(name);
                f.setAccessible(true);
                if (f.getType() == List.class)
                    ((List<?>) f.get(null)).clear();
                else if (f.getType() == boolean.class)
                    f.setBoolean(null, false);
                else
                    f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
