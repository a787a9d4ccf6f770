/*
 * Main menu screen. onCreate inflates the layout, caches the views that later code changes, and
 * wires each menu button to a method that starts another screen. Every time the screen resumes,
 * onResume clears two last-screen flags, shows the selected city, hides the rate button once
 * rating is done, and shows route building only for a fixed set of city codes. The theme button
 * opens a list dialog, and the chosen mode is stored and applied at once. On the first run, city
 * selection opens straight away.
 */
package ru.beltanix.SmartTransport.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import alnolia.AccessibilityUtils;
import alnolia.ActivityMenuBinding;
import alnolia.RateDialog;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.SmartTransportApplication;
import ru.beltanix.SmartTransport.impaired.activity.AccessibilitySelectTypeTransportActivity;
import ru.beltanix.SmartTransport.push.activity.ManagerPushActivity;
import ru.beltanix.SmartTransport.route.activity.CreateRouteActivity;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerCity;
import ru.beltanix.SmartTransport.settings.SettingsActivity;
import ru.beltanix.SmartTransport.settings.SettingsCityActivity;
import ru.beltanix.SmartTransport.storage.SettingsStorage;
import ru.beltanix.SmartTransport.systeminfo.SystemInfoActivity;

public class MenuActivity extends AppCompatActivity {

    // в onCreate будем искать и запоминать
    public ImageView themeButton;

    /**
     * onResume rewrites these on every return: the city label text, and the visibility of the
     * route, rate and accessibility buttons.
     */
    public TextView accessibilityButton;
    public TextView cityButton;
    public TextView createRouteButton;
    public TextView rateAppButton;

    /**
     * Inflated in onCreate, and every cached view comes from it, so no view member is usable
     * before onCreate has run.
     */
    public ActivityMenuBinding binding;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.binding = ActivityMenuBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // кэшируем
        this.themeButton = binding.themeButton;
        this.accessibilityButton = binding.accessibilityButton;
        this.createRouteButton = binding.createRouteButton;
        this.rateAppButton = binding.rateAppButton;
        this.cityButton = binding.cityButton;

        // Each listener only forwards to the method of the same name below, so the behaviour lives
        // in those methods and they can be called directly, as the first-run branch does with
        // openCitySettings.
        binding.settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettings();
            }
        });
        binding.filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFilter();
            }
        });
        binding.accessibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAccessibilityActivity();
            }
        });
        binding.cityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCitySettings();
            }
        });
        binding.favRoutesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFavRoutes();
            }
        });
        binding.favouriteStationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFavouriteStations();
            }
        });
        binding.searchStationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearchStation();
            }
        });
        binding.lastStationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLastStations();
            }
        });
        binding.nearbyStationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNearbyStations();
            }
        });
        binding.pickStationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPickStation();
            }
        });
        binding.createRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCreateRoute();
            }
        });
        binding.pushManagerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPushManager();
            }
        });
        binding.feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFeedback();
            }
        });
        binding.rateAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateApp();
            }
        });
        binding.systemInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSystemInfo();
            }
        });


        // Must come after the fields are cached, because setupThemeIcon writes to themeButton.
        setupThemeIcon();

        // The flag is cleared before the city screen opens, so it opens automatically only once,
        // even if the user leaves without choosing a city.
        if (SettingsStorage.getIsFirstRun()) {
            SettingsStorage.setIsFirstRun(false);
            openCitySettings();
        }
    }

    public void onPostResume() {
        super.onPostResume();

        // Runs only when accessibility is on and moves focus to the select_visually_impaired view;
        // 2000 is passed to AccessibilityUtils.focusView unchanged.
        if (AccessibilityUtils.isEnabled(this)) {
            AccessibilityUtils.focusView(this, findViewById(R.id.select_visually_impaired), 2000);
        }
    }

    /**
     * Shows the icon for the stored mode: a sun and moon for auto, a sun for disabled, a moon for
     * enabled. Any other value falls back to the auto icon. It also binds the button to
     * showThemeDialog.
     */
    public final void setupThemeIcon() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.dark_theme_mode, R.layout.spinner_dark_theme_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        SmartTransportApplication.Themes theme = SettingsStorage.getDarkMode();

        switch (theme) {
            case DARK_MODE_AUTO:
                themeButton.setImageResource(R.drawable.ic_sun_moon_2);
                break;
            case DARK_MODE_DISABLED:
                themeButton.setImageResource(R.drawable.ic_sun_2);
                break;
            case DARK_MODE_ENABLED:
                themeButton.setImageResource(R.drawable.ic_moon_2);
                break;
            default:
                themeButton.setImageResource(R.drawable.ic_sun_moon_2);
                break;
        }

        themeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showThemeDialog();
            }
        });
    }

    /**
     * Lists the dark_theme_mode entries. The picked row index is used as the theme id, and
     * Themes.fromId turns it into a mode for comparison.
     */
    public final void showThemeDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.select_theme)
                .items(R.array.dark_theme_mode)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View selectedThemeView, int position, CharSequence text) {
                        // Saves and applies only when the choice differs from the stored mode, so
                        // picking the current theme again does nothing.
                        if(SettingsStorage.getDarkMode() != SmartTransportApplication.Themes.fromId(position)) {
                            SettingsStorage.setDarkMode(position);
                            SmartTransportApplication.applyDarkMode();
                        }
                    }
                })
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both flags are cleared on every return to the menu, which records that neither the main
        // screen nor the impaired screen was the last one shown.
        SettingsStorage.setMainIsLastActivity(false);
        SettingsStorage.setImpairedIsLastActivity(false);

        // Looks up the stored code in the cached city map. A null result covers both a code that
        // was never chosen and one missing from the cache.
        ServerCity city = DataCache.getCitiesByCodeLazy().get(SettingsStorage.getCityCode());
        if (city != null) {
            String cityName = city.name;
            cityButton.setText(cityName);
            // The spoken label is built as the selected-city prefix + " " + name + ". " + the tap
            // hint; the else branch uses the same hint after the not-selected text.
            cityButton.setContentDescription(getString(R.string.city_selected) + " " + cityName + ". " + getString(R.string.tap_to_select_impaired));
        } else {
            cityButton.setText(R.string.city_not_selected);
            cityButton.setContentDescription(getString(R.string.city_not_selected_impaired) + ". " + getString(R.string.tap_to_select_impaired));
        }

        // Once RateDialog reports a rating, the button is set to GONE, and nothing in this screen
        // makes it visible again.
        RateDialog appRater = new RateDialog(this, "qwe");
        if (appRater.isRated()) {
            rateAppButton.setVisibility(View.GONE);
        }

        // The button is hidden first on every resume, so switching to a city outside the list
        // hides it again. It becomes visible only when the stored code equals one of the nineteen
        // codes below.
        createRouteButton.setVisibility(View.GONE);
        if (SettingsStorage.getCityCode().equals("bryansk") || SettingsStorage.getCityCode().equals("ulyanovsk") ||
                SettingsStorage.getCityCode().equals("cheboksari") || SettingsStorage.getCityCode().equals("yakutsk") ||
                SettingsStorage.getCityCode().equals("saransk") || SettingsStorage.getCityCode().equals("irkutsk") ||
                SettingsStorage.getCityCode().equals("gatchina") || SettingsStorage.getCityCode().equals("arhangelsk") ||
                SettingsStorage.getCityCode().equals("nizhnevartovsk") || SettingsStorage.getCityCode().equals("surgut") ||
                SettingsStorage.getCityCode().equals("sevastopol") || SettingsStorage.getCityCode().equals("vladimir") ||
                SettingsStorage.getCityCode().equals("mirny") || SettingsStorage.getCityCode().equals("ryazan") ||
                SettingsStorage.getCityCode().equals("rostov_na_donu") || SettingsStorage.getCityCode().equals("tambov") ||
                SettingsStorage.getCityCode().equals("petrozavodsk") || SettingsStorage.getCityCode().equals("noyabrsk") ||
                SettingsStorage.getCityCode().equals("grodno")) {
            createRouteButton.setVisibility(View.VISIBLE);
        }

        // Set visible on every resume, whatever city is chosen.
        accessibilityButton.setVisibility(View.VISIBLE);
    }

    public void openFeedback() {
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    /**
     * Configures a RateDialog through chained setters: the rate title, the request message, and
     * cancel allowed.
     */
    public void rateApp() {
        RateDialog rateDialog = new RateDialog(this, "feedback@mail.example");
        // The setThreshold and showAfterLaunches values are passed as they stand to RateDialog.
        rateDialog.setTitle(getString(R.string.rate_app)).setMessage(getString(R.string.please_leave_report)).setCancelable(true).setThreshold(4).showAfterLaunches(1);
    }

    /**
     * Also called from onCreate on the first run.
     */
    public void openCitySettings() {
        SettingsCityActivity.launch(this);
    }

    public void openFilter() {
        Intent intent = new Intent(this, MenuFilterActivity.class);
        startActivity(intent);
    }

    public void openSystemInfo() {
        startActivity(new Intent(this, SystemInfoActivity.class));
    }

    public void openAccessibilityActivity() {
        Intent intent = new Intent(this, AccessibilitySelectTypeTransportActivity.class);
        startActivity(intent);
    }

    public void openPushManager() {
        startActivity(new Intent(this, ManagerPushActivity.class));
    }

    public void openCreateRoute() {
        startActivity(new Intent(this, CreateRouteActivity.class));
    }

    public void openSettings() {
        SettingsActivity.launch(this);
    }

    public void openFavRoutes() {
        startActivity(new Intent(this, MenuFavRoutesActivity.class));
    }

    public void openFavouriteStations() {
        startActivity(new Intent(this, FavouriteStationsActivity.class));
    }

    public void openSearchStation() {
        startActivity(new Intent(this, SearchStationActivity.class));
    }

    public void openLastStations() {
        startActivity(new Intent(this, LastStationsActivity.class));
    }

    public void openNearbyStations() {
        startActivity(new Intent(this, NearbyStationsActivity.class));
    }

    public void openPickStation() {
        startActivity(new Intent(this, PickStationActivity.class));
    }
}
