/*
 * Prepares each simulated process before the real Application start runs. It sets ANDROID_ID and
 * clears the DataCache statics and library statics that would otherwise carry over between tests
 * in one JVM. It restores a kept database if there is one, and points the stored backend, map and
 * geocoder URLs and LocalStorageDAL's server address at StubServer. Only after all of that does
 * super.onCreate run, so the app reads these values on its very first start.
 */
package ru.beltanix.SmartTransport;

import android.provider.Settings;

import androidx.appcompat.app.AppCompatDelegate;

import com.orm.SugarContext;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.List;

import alnolia.TtsEngine;

import ru.beltanix.LocalStorageDAL.LocalStorageDAL;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

/**
 * The app as the tests and the start command run it (Robolectric takes Test + the manifest's
 * Application name in its place): before the app starts, the host does what a device and the
 * start command do. The device has an android id, the process starts with no cached data, and
 * the app's own stored backend and tile addresses (and the older version's getServerUrl.php
 * address) point at the stand-in server on this machine.
 * The start command keeps the app's database between its runs, as a device keeps its storage.
 */
public class TestSmartTransportApplication extends SmartTransportApplication {
    @Override
    public void onCreate() {
        // The app reads its mobile id from this value, and SmartTransportApplicationTest expects
        // the same string back.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5a7c0e1f2b3d4968");
        // DataCache's fields are static, so without this, data loaded in one test would already be
        // cached when the next test starts.
        DataCache.citiesByCode = null;
        DataCache.cities = null;
        DataCache.routeTypes = null;
        DataCache.routes = null;
        DataCache.routesById = null;
        DataCache.stations = null;
        DataCache.stationsById = null;
        DataCache.routeNodesCache = null;
        resetTtsEngine();
        resetNightMode();
        resetClickDebounce();
        // The restore happens before SugarContext.init, so Sugar opens the copied file; in the
        // tests keptDatabase is null and nothing is copied.
        File kept = keptDatabase();
        if (kept != null && kept.exists()) {
            try {
                getDatabasePath(DATABASE).getParentFile().mkdirs();
                Files.copy(kept.toPath(), getDatabasePath(DATABASE).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Sugar is initialised just long enough for SettingsStorage to write the three URLs, then
        // terminated again before super.onCreate runs.
        SugarContext.init(this);
        SettingsStorage.initStorage(this);
        // All three addresses are set to the same baseUrl of the one local server.
        SettingsStorage.setApi9Url(TestHost.server().baseUrl());
        SettingsStorage.setMapsUrl(TestHost.server().baseUrl());
        SettingsStorage.setGeocoderUrl(TestHost.server().baseUrl());
        SugarContext.terminate();
        // the older version (MainLogic2Activity) asks getServerUrl.php, whose address its own storage keeps
        LocalStorageDAL.dispose();
        LocalStorageDAL.init(this);
        // The key is removed before it is added, so the add never meets a value left from an
        // earlier start.
        LocalStorageDAL.getInstance().removeGlobalParameter("CHANGE_IP_SERVER_URL_PARAMETER");
        try {
            LocalStorageDAL.getInstance().addGlobalParameter("CHANGE_IP_SERVER_URL_PARAMETER",
                    TestHost.server().baseUrl() + "getServerUrl.php", null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /**
     * The app's one text-to-speech engine lives in statics: a new process has none, no queued
     * text and no listeners.
     */
    private static void resetTtsEngine() {
        try {
            // Each named static is reset by its declared type: a List is emptied in place, a
            // boolean is set to false, and anything else is set to null. A missing field makes the
            // start fail with IllegalStateException.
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

    /**
     * AppCompat keeps the night mode and its live activities in statics: a new process has
     * neither, so a theme chosen in one test neither carries over nor recreates another test's
     * activities.
     */
    private static void resetNightMode() {
        try {
            Field mode = AppCompatDelegate.class.getDeclaredField("sDefaultNightMode");
            mode.setAccessible(true);
            mode.setInt(null, AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
            Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
            delegates.setAccessible(true);
            ((Collection<?>) delegates.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * ButterKnife ignores clicks for one main-looper turn after each click (a static flag); a turn
     * left over from another test never comes, so a new process starts with clicks enabled.
     */
    private static void resetClickDebounce() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            // Setting the static flag to true means the next click is handled.
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The file name used with getDatabasePath both when restoring and when saving.
     */
    static final String DATABASE = "transport.db";

    /**
     * Where the start command keeps the database between runs, or null in the tests.
     */
    static File keptDatabase() {
        // StartApp.main sets start.data; target/start/data, for example, gives
        // target/start/data/transport.db.
        String dir = System.getProperty("start.data");
        return dir == null ? null : new File(dir, DATABASE);
    }
}
