/*
 * Shows the splash layout and runs two things side by side: a 2.5-second timer, and a server load
 * of the city list followed by the routes for the chosen city. The timer callback and the final
 * load callback share the dataLoaded and timerElapsed flags. Whichever sets its flag second calls
 * openNextScreen, so the next screen appears only after both the minimum delay and the load. The
 * city comes from settings, from the nearest city to location, or from a fixed default, and is
 * saved before routes load. A load failure or an empty city list shows a dialog whose only button
 * ends the process.
 */
package ru.beltanix.SmartTransport.splash;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import alnolia.DataState;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.osmdroid.util.GeoPoint;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.impaired.activity.AccessibilitySelectTypeTransportActivity;
import ru.beltanix.SmartTransport.main.MainActivity;
import ru.beltanix.SmartTransport.menu.MenuActivity;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerCity;
import ru.beltanix.SmartTransport.server.data.ServerRoute;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

public class SplashActivity extends AppCompatActivity {


    /**
     * Set only in the route onSuccess callback; the timer reads it to decide whether it may open
     * the next screen.
     */
    public boolean dataLoaded;
    /**
     * Set only by the timer; the route onSuccess callback reads it to decide whether it may open
     * the next screen.
     */
    public boolean timerElapsed;
    /**
     * Used for the nearest-city choice when the stored city is missing. Nothing in this class
     * assigns it, so it stays null unless set from outside, and then the fixed default is used.
     */
    public GeoPoint location = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        dataLoaded = false;
        timerElapsed = false;

        // A Handler built with no looper argument binds to the current thread's looper, here the
        // UI thread in onCreate, so run executes on the main thread after 2500 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                timerElapsed = true;
                if (dataLoaded)
                    openNextScreen();
            }
        }, 2500);

        // The load starts after the timer is posted. If the load completes before 2500 ms, the
        // timer callback opens the next screen instead.
        refreshData();
    }

    /**
     * Picks the screen from the last-activity flags in settings, checked in order: accessibility
     * transport selection first, then main, otherwise the menu. The finish call removes the splash
     * from the back stack, so Back does not return to it.
     */
    public final void openNextScreen() {

        Intent intent;

        if (SettingsStorage.isImpairedLastActivity()){
            intent = new Intent(this, AccessibilitySelectTypeTransportActivity.class);
            startActivity(intent);
        }
        else if (SettingsStorage.isMainLastActivity()){
            intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        else {
            intent = new Intent(this, MenuActivity.class);
            startActivity(intent);
        }
        finish();


    }

    public final void refreshData(){

        long lastUpdate = SettingsStorage.getLastDataUpdateFromServer();

        Date now = new Date();

        long dt =  now.getTime() - lastUpdate;

        // Age of the last server refresh in whole days. toDays truncates, so 23 hours gives 0 and
        // 25 hours gives 1.
        long diffInDays = TimeUnit.MILLISECONDS.toDays(dt);

        // Version of the city whose data was last loaded; it is compared with the server version
        // below to decide on cache use.
        String ver = SettingsStorage.getCityVersion();

        // Cities load first because the route load needs the chosen city and its version.
        DataCache.loadCities(new DataCache.LoadCallback() {
            @Override
            public void onFailure() {
                // The only button calls System.exit(0), which ends the whole process rather than
                // just finishing this activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                builder.setTitle("Ошибка");
                builder.setMessage("Не удалось получить список городов с сервера. Попробуйте немного позже.");
                builder.setPositiveButton("Выйти", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                });
                builder.show();
            }

            @Override
            public void onSuccess() {
                // An empty list is treated like a failure because the fallback below reads element
                // 0.
                if (DataCache.getCitiesLazy().size() == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                    builder.setTitle("Ошибка");
                    builder.setMessage("Не удалось получить список городов с сервера. Попробуйте немного позже.");
                    builder.setPositiveButton("Выйти", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            System.exit(0);
                        }
                    });
                    builder.show();
                    return;
                }
                String city = SettingsStorage.getCityCode();
                // A new city is chosen when none is stored or the stored code is no longer in the
                // server list.
                if (city.isEmpty() || DataCache.getCitiesByCodeLazy().get(city) == null) {
                    if (location != null) {
                        double min = 100000000;
                        // Falls back to "ryazan" when no location is known. If that city is not in
                        // the loaded list, the first loaded city is used instead.
                        city = "ryazan";
                        // A linear scan keeps the city with the smallest distance. min starts at
                        // 100000000 km, far above any distance on Earth, so any real distance
                        // replaces the starting default.
                        for (int i = 0; i < DataCache.getCitiesLazy().size(); i++) {
                            ServerCity c = DataCache.getCitiesLazy().get(i);
                            double dist = calculateDistance(location.getLatitude(), location.getLongitude(), c.lat, c.lon);
                            if (dist < min) {
                                city = c.code;
                                min = dist;
                            }
                        }
                    } else {
                        city = "ryazan";
                    }
                    // Final guard so that the saved code is taken from the loaded list.
                    if (DataCache.getCitiesByCodeLazy().get(city) == null)
                        city = DataCache.getCitiesLazy().get(0).code;
                }
                SettingsStorage.setCityCode(city);
                final ServerCity app_city = DataCache.getCitiesByCodeLazy().get(city);

                // Cached data is used when the city version is unchanged and it was refreshed today
                final boolean useCache = ver != null && ver.equals(app_city.version) && diffInDays == 0;
                DataCache.loadRoutes(new DataCache.LoadCallback() {
                    @Override
                    public void onFailure() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                        builder.setTitle("Ошибка");
                        builder.setMessage("Не удалось загрузить данные с сервера. Попробуйте немного позже.");
                        builder.setPositiveButton("Выйти", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(0);
                            }
                        });
                        builder.show();
                    }

                    @Override
                    public void onSuccess() {
                        // The version is written only after routes load, so a failed route load
                        // leaves the previous version stored.
                        SettingsStorage.setCityVersion(app_city.version);
                        // The timestamp moves only when the load was made without the cache, so
                        // cached loads do not stretch the 24-hour window. For example, a refresh
                        // at 09:00 allows cache use until 09:00 the next day.
                        if (!useCache) {
                            SettingsStorage.setLastDataUpdateFromServer(now.getTime());
                        }

                        // On first run no routes are marked visible, so every loaded route id is
                        // stored as a comma-separated list; ids 3, 7, 9 become "3,7,9". The
                        // separator starts empty, so there is no leading comma.
                        if (SettingsStorage.getVisibleRoutesIds().isEmpty()){
                            List<ServerRoute> all_routes = DataCache.getRoutesLazy();
                            StringBuilder visible_routes = new StringBuilder();
                            String separator = "";
                            for (ServerRoute route : all_routes){
                                visible_routes.append(separator);
                                visible_routes.append(route.id);
                                separator = ",";
                            }
                            SettingsStorage.setVisibleRoutesIds(visible_routes.toString());
                        }

                        // Mirrors the loaded state into the shared DataState singleton, then runs
                        // the same two-flag check as the timer.
                        DataState.getInstance().setLoaded(true);
                        dataLoaded = true;
                        if (timerElapsed)
                            openNextScreen();

                    }
                }, useCache);

            }
        }, false);

    }

    public static double toRadians(double degrees) {
        return degrees * Math.PI / 180;
    }

    public static double toDegrees(double radians) {
        return radians * 180 / Math.PI;
    }

    /**
     * Great-circle distance in kilometres by the spherical law of cosines. The central angle in
     * degrees times 60 gives nautical miles, times 1.1515 gives statute miles, and times 1.609344
     * gives kilometres. For example, two points one degree of latitude apart give about 111.2 km.
     */
    public static double calculateDistance(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        double dist = Math.sin(toRadians(lat1)) * Math.sin(toRadians(lat2)) + Math
                .cos(toRadians(lat1)) * Math.cos(toRadians(lat2)) * Math.cos(toRadians(theta));
        dist = Math.acos(dist);
        dist = toDegrees(dist);
        dist = dist * 60 * 1.1515;
        dist = dist * 1.609344;
        return (dist);
    }
}
