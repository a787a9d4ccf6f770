/*
 * Application subclass that, on startup, prepares stored settings, fills in missing device
 * identifiers, starts the server API and initialises Firebase. It then requests an FCM token and
 * registers it with the server for the stored city code, configures osmdroid's cache paths and
 * user agent, and applies the saved dark-mode choice. It keeps itself in a static field so code
 * without a context can reach it through getContext. The token is copied into the public token
 * field only after the registration call gets a response.
 */
package ru.beltanix.SmartTransport;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.Log;

import alnolia.MovingSupport;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.orm.SugarApp;

import java.io.File;
import java.util.Random;

import org.osmdroid.config.IConfigurationProvider;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.beltanix.SmartTransport.server.Server;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

public class SmartTransportApplication extends SugarApp {
    public final String logTag = this.getClass().getSimpleName();
    /**
     * Null until the server registration call receives a response; after that it holds the FCM
     * token that was sent.
     */
    public String token;

    /**
     * Dark-mode choices with integer ids 0 to 2, which fromId turns back into values.
     */
    public enum Themes {
        DARK_MODE_AUTO(0),
        DARK_MODE_ENABLED(1),
        DARK_MODE_DISABLED(2);
        private final int id;

        Themes(int id) { this.id = id; }

        public static Themes[] getAll() {
            return new Themes[] {DARK_MODE_AUTO, DARK_MODE_ENABLED, DARK_MODE_DISABLED};
        }

        /**
         * Any id other than 1 or 2, negatives included, yields DARK_MODE_AUTO; for example
         * fromId(7) returns DARK_MODE_AUTO.
         */
        public static Themes fromId(int id) {
            switch (id) {
                default:
                    return DARK_MODE_AUTO;
                case 1:
                    return DARK_MODE_ENABLED;
                case 2:
                    return DARK_MODE_DISABLED;
            }
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Assigned in onCreate, so getContext returns null if called before that.
     */
    private static SmartTransportApplication instance;

    /**
     * The running application, for code that holds no context of its own (the map's route lines).
     */
    public static Context getContext() {
        return instance;
    }

    /**
     * Reads the configuration of the context passed in, so the answer depends on that context, not
     * on the stored dark-mode setting.
     */
    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run once the base context is attached and before classes from
        // secondary dex files are loaded.
        MultiDex.install(this);
    }

    /**
     * Maps the stored choice to AppCompat's process-wide default night mode; DARK_MODE_AUTO, and
     * any value not listed, follows the system setting.
     */
    public static void applyDarkMode() {
        switch (SettingsStorage.getDarkMode()) {
            default:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
            case DARK_MODE_ENABLED:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case DARK_MODE_DISABLED:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
        }
    }

    /**
     * Builds len characters, each drawn with java.util.Random from 0-9 and a-f, so randomHex(8)
     * gives eight hex characters; len 0 gives an empty string, and a negative len throws from the
     * StringBuilder capacity.
     */
    public static String randomHex(int len) {
        char[] chars = "0123456789abcdef".toCharArray();
        Random rnd = new Random();
        StringBuilder sb = new StringBuilder( len );
        for( int i = 0; i < len; i++ )
            sb.append( chars[ rnd.nextInt(chars.length) ] );
        return sb.toString();
    }

    /**
     * Completion handler for the FCM token request: on failure it only logs, and on success it
     * sends the city code and token to the server asynchronously, leaving TokenCallback to store
     * the token.
     */
    public final void onTokenFetched(Task task) {
        if (!task.isSuccessful()) {
            Log.w(logTag, "Fetching FCM registration token failed", task.getException());
            return;
        }

        // Get new FCM registration token
        String token = (String) task.getResult();

        Server.getApi().registerToken(SettingsStorage.getCityCode(), token).enqueue(new TokenCallback(this, token));
    }

    /**
     * Carries the token that was sent, so it can be stored on the application once the server
     * answers.
     */
    private static class TokenCallback implements Callback {
        private final SmartTransportApplication application;
        private final String token;

        public TokenCallback(SmartTransportApplication application, String token) {
            this.application = application;
            this.token = token;
        }

        @Override
        public void onResponse(Call call, Response response) {
            // Retrofit calls onResponse for any HTTP response, so the token is stored whatever the
            // status code.
            application.token = this.token;
            Log.d(application.logTag, "get token: " + application.token);
        }

        @Override
        public void onFailure(Call call, Throwable t) {

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getContext already works for code run during the rest of startup.
        instance = this;

        //инициализируем настройки
        SettingsStorage.initStorage(this);
        //если пустой - задать
        if(SettingsStorage.getMobileId().isEmpty()) SettingsStorage.setMobileId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        // Each identifier is written only when its stored value is empty; the install id is eight
        // random hex characters from randomHex.
        if(SettingsStorage.getInstallId().isEmpty()) SettingsStorage.setInstallId(randomHex(8));

        //запускаем API
        Server.initApi();

        // Firebase has to be initialised before FirebaseMessaging.getInstance() is called below.
        FirebaseApp.initializeApp(this);

        SmartTransportApplication application = this;

        //получаем FCM-токен и отправляем на сервер
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> application.onTokenFetched(task));

        //инициализируем пути карты
        org.osmdroid.config.Configuration.getInstance().setExpirationOverrideDuration(1000l * 60l * 60l * 24l * 30l);
        // The line above sets a 30-day expiration override, 1000*60*60*24*30 = 2,592,000,000 ms,
        // which needs the long literals because the product exceeds int range; osmdroid files then
        // go to an osmdroid folder in the app cache directory, with tiles in its tile subfolder.
        final IConfigurationProvider config = org.osmdroid.config.Configuration.getInstance();
        config.setOsmdroidBasePath(new File(this.getCacheDir().getAbsolutePath(), "osmdroid"));
        File tileDir = new File(config.getOsmdroidBasePath().getAbsolutePath(), "tile");
        config.setOsmdroidTileCache(tileDir);
        // osmdroid's default tile source refuses its own default user agent.
        config.setUserAgentValue(getPackageName());

        MovingSupport.init();

        //настраиваем темы
        applyDarkMode();
    }
}
