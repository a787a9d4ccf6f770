/*
 * Keeps the app's settings as named DBVariable rows, looked up through the com.orm
 * Select/Condition query API. The theme and some older keys live in the private SharedPreferences
 * file instead. Getters fetch a row by name and return a fixed default when no row exists. Setters
 * go through createOrUpdateDbVar. Favourite routes, favourite stations, viewed stations and
 * visible routes are comma-separated id strings stored under keys that end with the current city
 * code, so changing the city code switches which lists are read and written. The per-city id
 * getters first move any value still found in SharedPreferences into the database. initStorage
 * must run before any method that reads or writes preferences.
 */
package ru.beltanix.SmartTransport.storage;

import android.content.Context;
import android.content.SharedPreferences;


import com.orm.query.Condition;
import com.orm.query.Select;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import ru.beltanix.SmartTransport.SmartTransportApplication;
import ru.beltanix.SmartTransport.fav.data.FavRoute;
import ru.beltanix.SmartTransport.fav.data.FavStation;
import ru.beltanix.SmartTransport.main.data.ViewedStation;
import ru.beltanix.SmartTransport.settings.ImpairedMod;

public abstract class SettingsStorage {

    /**
     * Name of the private SharedPreferences file used by every preference read and write in this
     * class.
     */
    private static final String PREFS_NAME = "settings";
    /**
     * Set only by initStorage and null until then, so any preference-backed method called earlier
     * throws NullPointerException on getSharedPreferences.
     */
    private static Context context;

    /**
     * Looks up the first row whose name column equals name. It overwrites that row's value or
     * builds a new row, and save then updates or inserts it. Repeated writes of one name therefore
     * reuse the row that was found instead of adding another.
     */
    public static void createOrUpdateDbVar(String name, String value) {
        DBVariable var = Select.from(DBVariable.class)
                .where(Condition.prop("name").eq(name))
                .first();

        if (var != null) {
            var.setValue(value);
        } else {
            var = new DBVariable(name, value);
        }
        var.save();
    }

    /**
     * Blocking HTTP GET that returns the whole response body. readLine strips line terminators, so
     * a body of "a" newline "b" comes back as "ab". An error status makes getInputStream throw
     * IOException. On Android this must not run on the main thread, which is why setInstallId
     * calls it from a new thread.
     */
    public static String doGet(String urlStr) throws IOException {
        URL url = new URL(urlStr);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestMethod("GET");
        // The User-Agent carries the stored mobile id; with no id set it is just "okhttp_".
        urlConnection.setRequestProperty("User-Agent", "okhttp_" + getMobileId());

        BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
        String line;
        StringBuffer respStr = new StringBuffer();
        while ((line = rd.readLine()) != null) {
            respStr.append(line);
        }
        rd.close();
        return respStr.toString();
    }

    public static boolean getAccessibilityStartActivityFlag() {
        DBVariable var = getDbVarWithName("is_finish_accessibility_start_activity");
        // A missing row gives false, and Boolean.parseBoolean gives false for any text other than
        // "true" in any case.
        return var == null ? false : Boolean.parseBoolean(var.getValue());
    }

    public static String getAccessibilityStartActivityLastMsg() {
        DBVariable var = getDbVarWithName("last_msg_accessibility_start_activity");
        // Null when the message was never stored.
        return var == null ? null : var.getValue();
    }

    public static String getApi9Url() {
        DBVariable var = getDbVarWithName("api_9_url");
        // Default base URL used until setApi9Url stores one. Stored values always end with "/", so
        // endpoint names such as "addStat.php" can be appended directly.
        return var == null ? "https://api9.transport.example/" : var.getValue();
    }

    private static String getApi9UrlPref() {
        // Returns null when the preference key is absent, so a caller can tell an unset value from
        // an empty one; the other Pref readers follow the same pattern.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString("api_9_url", null);
    }

    public static String getCitiesCache() {
        DBVariable var = getDbVarWithName("citiesCache");
        // With no cache row this returns the text "[]", an empty list in array notation, rather
        // than null.
        return var == null ? "[]" : var.getValue();
    }

    private static String getCitiesCachePref() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString("citiesCache", null);
    }

    public static String getCityCode() {
        DBVariable var = getDbVarWithName("cityCode");
        // An empty city code still forms valid per-city keys, such as "favRoutesIds_" with nothing
        // after the underscore.
        return var == null ? "" : var.getValue();
    }

    private static String getCityCodePref() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString("cityCode", null);
    }

    public static String getCityVersion() {
        DBVariable var = getDbVarWithName("cityVersion");
        return var == null ? "" : var.getValue();
    }

    public static SmartTransportApplication.Themes getDarkMode() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Both the stored int and the default id are used as an index into values(), so the
        // numbers written by setDarkMode must match enum positions. A number outside the array
        // throws ArrayIndexOutOfBoundsException.
        return SmartTransportApplication.Themes.values()[settings.getInt("darkMode", SmartTransportApplication.Themes.DARK_MODE_AUTO.getId())];
    }

    /**
     * Returns the first row with that name, or null when there is none.
     */
    public static DBVariable getDbVarWithName(String name) {
        return Select.from(DBVariable.class)
                .where(Condition.prop("name").eq(name))
                .first();
    }

    /**
     * Splits the stored id string on commas. When nothing is stored, "".split(",") yields one
     * empty element, which the isEmpty check skips, giving an empty list. "12,5" gives routes 12
     * and 5 in that order. A non-numeric element throws NumberFormatException.
     */
    public static List<FavRoute> getFavRoutes() {
        List<String> ids = new ArrayList<>(Arrays.asList(getFavRoutesIds().split(",")));
        List<FavRoute> routes = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            FavRoute fr = new FavRoute();
            if (!ids.get(i).isEmpty()) {
                fr.routeId = Integer.parseInt(ids.get(i));
                routes.add(fr);
            }
        }
        return routes;
    }

    /**
     * Returns the raw comma-separated favourite route ids for the current city, with "" when none
     * are stored. A value still in preferences wins and is copied into the database first.
     */
    public static String getFavRoutesIds() {
        String code = getCityCode();
        String idsPref = getFavRoutesIdsPref();
        if (idsPref != null) {
            // Move the value kept in preferences into the database
            setFavRoutesIds(idsPref);
            // Passing null to putString removes the key, so every later call takes the database
            // branch.
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("favRoutesIds_" + code, null);
            editor.apply();
            return idsPref;
        } else {
            DBVariable var = getDbVarWithName("favRoutesIds_" + code);
            return var == null ? "" : var.getValue();
        }
    }

    private static String getFavRoutesIdsPref() {
        String code = getCityCode();
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString("favRoutesIds_" + code, null);
    }

    /**
     * Same parsing as getFavRoutes, applied to station ids.
     */
    public static List<FavStation> getFavStations() {
        List<String> ids = new ArrayList<>(Arrays.asList(getFavStationsIds().split(",")));
        List<FavStation> stats = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            FavStation fs = new FavStation();
            if (!ids.get(i).isEmpty()) {
                fs.stationId = Integer.parseInt(ids.get(i));
                stats.add(fs);
            }
        }
        return stats;
    }

    /**
     * Same one-time move from preferences to the database as getFavRoutesIds, for favourite
     * station ids.
     */
    public static String getFavStationsIds() {
        String code = getCityCode();
        String idsPref = getFavStationsIdsPref();
        if (idsPref != null) {
            // Move the value kept in preferences into the database
            setFavStationsIds(idsPref);
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("favStationsIds_" + code, null);
            editor.apply();
            return idsPref;
        } else {
            DBVariable var = getDbVarWithName("favStationsIds_" + code);
            return var == null ? "" : var.getValue();
        }
    }

    private static String getFavStationsIdsPref() {
        String code = getCityCode();
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString("favStationsIds_" + code, null);
    }

    /**
     * Empty string until setInstallId stores a value.
     */
    public static String getInstallId() {
        DBVariable var = getDbVarWithName("installId");
        return var == null ? "" : var.getValue();
    }

    /**
     * True when no row exists or its value is empty. setIsFirstRun stores "" for true and "No" for
     * false, so any non-empty value means the app has run before.
     */
    public static boolean getIsFirstRun() {
        DBVariable var = getDbVarWithName("isFirstRun");
        return var == null || var.getValue().isEmpty();
    }

    private static Boolean getIsFirstRunPref() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String value = settings.getString("isFirstRun", null);
        // Null when the key is absent; otherwise true only for an empty string, matching the
        // database encoding.
        return value == null ? null : value.isEmpty();
    }

    /**
     * Returns viewed stations in stored order, which insertViewedStation keeps as most recent
     * first.
     */
    public static List<ViewedStation> getLast10ViewedStation() {
        List<String> ids = new ArrayList<>(Arrays.asList(getViewedStationsIds().split(",")));
        List<ViewedStation> stats = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            ViewedStation fs = new ViewedStation();
            if (!ids.get(i).isEmpty()) {
                fs.stationId = Integer.parseInt(ids.get(i));
                stats.add(fs);
            }
        }
        return stats;
    }

    public static long getLastDataUpdateFromServer() {
        DBVariable var = getDbVarWithName("lastDataUpdateFromServer");
        // 0 when the server data was never loaded; the stored text must parse as a long.
        return var == null ? 0 : Long.parseLong(var.getValue());
    }

    private static long getLastDataUpdateFromServerPref() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The default "0" makes a missing key read as 0.
        return Long.parseLong(settings.getString("lastDataUpdateFromServer", "0"));
    }

    public static String getLastMapCenter() {
        DBVariable var = getDbVarWithName("lastMapCenter");
        return var == null ? "" : var.getValue();
    }

    private static String getLastMapCenterPref() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString("lastMapCenter", null);
    }

    public static int getMapVehicleDrawType() {
        DBVariable var = getDbVarWithName("mapVehicleDrawType");
        // Draw type 2 is used until another value is stored; the stored text must parse as an int.
        return var == null ? 2 : Integer.parseInt(var.getValue());
    }

    public static String getMapsUrl() {
        DBVariable var = getDbVarWithName("maps_url");
        return var == null ? "http://maps.transport.example/" : var.getValue();
    }

    /**
     * Base URL of the Nominatim-like geocoder (reverse and search), kept like the api and maps URLs.
     */
    public static String getGeocoderUrl() {
        DBVariable var = getDbVarWithName("geocoder_url");
        return var == null ? "https://nominatim.openstreetmap.org/" : var.getValue();
    }

    public static String getMapsUrlPref() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString("maps_url", null);
    }

    /**
     * Empty until setMobileId runs. It is sent in doGet's User-Agent and in the setInstallId
     * request.
     */
    public static String getMobileId() {
        DBVariable var = getDbVarWithName("mobileId");
        return var == null ? "" : var.getValue();
    }

    public static String getRoutesCache() {
        DBVariable var = getDbVarWithName("routesCache");
        return var == null ? "[]" : var.getValue();
    }

    private static String getRoutesCachePref() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString("routesCache", null);
    }

    public static String getStationsCache() {
        DBVariable var = getDbVarWithName("stationsCache");
        return var == null ? "[]" : var.getValue();
    }

    private static String getStationsCachePref() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString("stationsCache", null);
    }

    /**
     * Same one-time move from preferences as getFavRoutesIds, for the viewed-station list.
     */
    public static String getViewedStationsIds() {
        String code = getCityCode();
        String idsPref = getViewedStationsIdsPref();
        if (idsPref != null) {
            // Move the value kept in preferences into the database
            setViewedStationsIds(idsPref);
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("viewedStationsIds_" + code, null);
            editor.apply();
            return idsPref;
        } else {
            DBVariable var = getDbVarWithName("viewedStationsIds_" + code);
            return var == null ? "" : var.getValue();
        }
    }

    private static String getViewedStationsIdsPref() {
        String code = getCityCode();
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString("viewedStationsIds_" + code, null);
    }

    /**
     * Visible route ids are stored under the "filteredRoutesIds_" key prefix plus the city code,
     * for both preferences and the database.
     */
    public static String getVisibleRoutesIds() {
        String code = getCityCode();
        String idsPref = getVisibleRoutesIdsPref();
        if (idsPref != null) {
            // Move the value kept in preferences into the database
            setVisibleRoutesIds(idsPref);
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("filteredRoutesIds_" + code, null);
            editor.apply();
            return idsPref;
        } else {
            DBVariable var = getDbVarWithName("filteredRoutesIds_" + code);
            return var == null ? "" : var.getValue();
        }
    }

    private static String getVisibleRoutesIdsPref() {
        String code = getCityCode();
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString("filteredRoutesIds_" + code, null);
    }

    public static void initStorage(Context c) {
        // Stores the given context for all later SharedPreferences access.
        context = c;
    }

    /**
     * Appends without checking for an existing entry, so inserting the same id twice stores it
     * twice. removeFavRoute removes all copies.
     */
    public static void insertFavRoute(int routeId) {
        List<FavRoute> routes = getFavRoutes();
        FavRoute fv = new FavRoute();
        fv.routeId = routeId;
        routes.add(fv);
        setFavRoutes(routes);
    }

    public static void insertFavStation(int stationId) {
        List<FavStation> stats = getFavStations();
        FavStation fs = new FavStation();
        fs.stationId = stationId;
        stats.add(fs);
        setFavStations(stats);
    }

    /**
     * Moves stationId to the front of the recent list, dropping any earlier copy. With stored
     * "3,7,5", inserting 7 removes it to leave [3,5], then puts it first, saving "7,3,5".
     */
    public static void insertViewedStation(int stationId) {
        List<ViewedStation> stats = getLast10ViewedStation();
        ViewedStation vs = new ViewedStation();
        vs.stationId = stationId;
        Iterator<ViewedStation> iterator = stats.iterator();
        while (iterator.hasNext()) {
            ViewedStation vst = iterator.next();
            if (vst.stationId == stationId) {
                iterator.remove();
            }
        }
        // Index 0 holds the most recent station, which getLast10ViewedStation returns first.
        stats.add(0, vs);

        // Keep only the 10 most recently viewed stations
        if (stats.size() > 10) {
            // One removal is enough when the stored list already held at most ten entries, as this
            // method keeps it.
            stats.remove(stats.size() - 1);
        }

        // Joins ids with commas, with no leading comma, as setFavRoutes does.
        StringBuilder ids = new StringBuilder();
        String comma = "";
        for (ViewedStation vst : stats) {
            ids.append(comma).append(vst.stationId);
            comma = ",";
        }
        setViewedStationsIds(ids.toString());
    }

    /**
     * Reads and parses the whole stored list on every call, one database query each time.
     */
    public static boolean isFavRoute(int routeId) {
        List<FavRoute> routes = getFavRoutes();
        for (FavRoute fv : routes) {
            if (fv.routeId == routeId) {
                return true;
            }
        }

        return false;
    }

    public static boolean isFavStation(int stationId) {
        List<FavStation> stats = getFavStations();
        for (FavStation fs : stats) {
            if (fs.stationId == stationId) {
                return true;
            }
        }

        return false;
    }

    public static boolean isImpairedLastActivity() {
        DBVariable var = getDbVarWithName("is_impaired_last");
        return var == null ? false : Boolean.parseBoolean(var.getValue());
    }

    /**
     * The stored id text is parsed and mapped through ImpairedMod.fromId. Without a row the mode
     * is IMPAIRED_DISABLED, and non-numeric text throws NumberFormatException.
     */
    public static ImpairedMod isImpairedModeSettings() {
        DBVariable var = getDbVarWithName("is_impaired_mode_settings");
        if (var != null) {
            return ImpairedMod.fromId(Integer.valueOf(var.getValue()));
        }
        return ImpairedMod.IMPAIRED_DISABLED;
    }

    public static boolean isMainLastActivity() {
        DBVariable var = getDbVarWithName("is_main_last");
        return var == null ? false : Boolean.parseBoolean(var.getValue());
    }

    private static Boolean isMainLastActivityPref() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // contains lets an unset key return null instead of the false default.
        if (settings.contains("is_main_last")) {
            return settings.getBoolean("is_main_last", false);
        } else {
            return null;
        }
    }

    /**
     * The iterator removes every matching entry before the list is written back.
     */
    public static void removeFavRoute(int routeId) {
        List<FavRoute> routes = getFavRoutes();
        Iterator<FavRoute> iterator = routes.iterator();
        while (iterator.hasNext()) {
            FavRoute fr = iterator.next();
            if (fr.routeId == routeId) {
                iterator.remove();
            }
        }
        setFavRoutes(routes);
    }

    public static void removeFavStation(int stationId) {
        List<FavStation> stats = getFavStations();
        Iterator<FavStation> iterator = stats.iterator();
        while (iterator.hasNext()) {
            FavStation fs = iterator.next();
            if (fs.stationId == stationId) {
                iterator.remove();
            }
        }
        setFavStations(stats);
    }

    public static void setAccessibilityStartActivityFlag(boolean b) {
        createOrUpdateDbVar("is_finish_accessibility_start_activity", String.valueOf(b));
    }

    public static void setAccessibilityStartActivityLastMsg(String msg) {
        createOrUpdateDbVar("last_msg_accessibility_start_activity", msg);
    }

    public static void setApi9Url(String url) {
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }

        if (!url.endsWith("/")) {
            url += "/";
        }
        createOrUpdateDbVar("api_9_url", url);
    }

    public static void setCitiesCache(String cities) {
        createOrUpdateDbVar("citiesCache", cities);
    }

    public static void setCityCode(String city) {
        createOrUpdateDbVar("cityCode", city);
    }

    public static void setCityVersion(String version) {
        createOrUpdateDbVar("cityVersion", version);
    }

    /**
     * Writes to preferences, not the database, and is read back by getDarkMode as an index into
     * the Themes values.
     */
    public static void setDarkMode(int mode) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("darkMode", mode);
        editor.apply();
    }

    /**
     * Joins route ids as "12,5". An empty list writes "", which reads back as no favourites.
     */
    public static void setFavRoutes(List<FavRoute> routes) {
        StringBuilder ids = new StringBuilder();
        String comma = "";
        for (FavRoute sri : routes) {
            ids.append(comma).append(sri.routeId);
            comma = ",";
        }

        setFavRoutesIds(ids.toString());
    }

    /**
     * The key uses the city code current at the time of the call, so the list is saved for that
     * city only.
     */
    public static void setFavRoutesIds(String ids) {
        createOrUpdateDbVar("favRoutesIds_" + getCityCode(), ids);
    }

    /**
     * Same joining as setFavRoutes, for station ids.
     */
    public static void setFavStations(List<FavStation> stats) {
        StringBuilder ids = new StringBuilder();
        String comma = "";
        for (FavStation sri : stats) {
            ids.append(comma).append(sri.stationId);
            comma = ",";
        }

        setFavStationsIds(ids.toString());
    }

    public static void setFavStationsIds(String ids) {
        createOrUpdateDbVar("favStationsIds_" + getCityCode(), ids);
    }

    public static void setImpairedIsLastActivity(boolean b) {
        createOrUpdateDbVar("is_impaired_last", String.valueOf(b));
    }

    /**
     * Saves the install id, then reports it with a GET to addStat.php on a separate thread, since
     * doGet blocks. Any failure there is only printed, and the saved id stays stored.
     */
    public static void setInstallId(final String val) {
        createOrUpdateDbVar("installId", val);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The base URL and mobile id are read when the thread runs, not when
                    // setInstallId is called.
                    String url = getApi9Url() + "addStat.php?is=" + val + "&id=" + getMobileId();
                    doGet(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void setIsFirstRun(boolean isFirstRun) {
        // Inverted encoding: true stores "" and false stores "No", matching getIsFirstRun.
        createOrUpdateDbVar("isFirstRun", isFirstRun ? "" : "No");
    }

    public static void setIsImpairedModeActivity(boolean b) {
        createOrUpdateDbVar("is_impared_mode", String.valueOf(b));
    }

    public static void setIsImpairedModeSettings(ImpairedMod mod) {
        // Stores the enum's numeric id as text for isImpairedModeSettings to map back through
        // ImpairedMod.fromId.
        createOrUpdateDbVar("is_impaired_mode_settings", String.valueOf(mod.getId()));
    }

    public static void setLastDataUpdateFromServer(long d) {
        createOrUpdateDbVar("lastDataUpdateFromServer", String.valueOf(d));
    }

    public static void setLastMapCenter(String center) {
        createOrUpdateDbVar("lastMapCenter", center);
    }

    public static void setMainIsLastActivity(boolean b) {
        createOrUpdateDbVar("is_main_last", String.valueOf(b));
    }

    public static void setMapVehicleDrawType(int type) {
        createOrUpdateDbVar("mapVehicleDrawType", String.valueOf(type));
    }

    /**
     * Same scheme and trailing-slash handling as setApi9Url.
     */
    public static void setMapsUrl(String url) {
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }

        if (!url.endsWith("/")) {
            url += "/";
        }
        createOrUpdateDbVar("maps_url", url);
    }

    /**
     * Only a trailing slash is added here, with no scheme prefix, unlike the api and maps URLs.
     */
    public static void setGeocoderUrl(String url) {
        if (!url.endsWith("/")) {
            url += "/";
        }
        createOrUpdateDbVar("geocoder_url", url);
    }

    public static void setMobileId(String id) {
        createOrUpdateDbVar("mobileId", id);
    }

    public static void setRoutesCache(String routes) {
        createOrUpdateDbVar("routesCache", routes);
    }

    public static void setStationsCache(String stations) {
        createOrUpdateDbVar("stationsCache", stations);
    }

    /**
     * Stored under the current city code; insertViewedStation writes the list through this setter.
     */
    public static void setViewedStationsIds(String ids) {
        createOrUpdateDbVar("viewedStationsIds_" + getCityCode(), ids);
    }

    /**
     * Uses the same "filteredRoutesIds_" key prefix that getVisibleRoutesIds reads.
     */
    public static void setVisibleRoutesIds(String ids) {
        createOrUpdateDbVar("filteredRoutesIds_" + getCityCode(), ids);
    }
}
