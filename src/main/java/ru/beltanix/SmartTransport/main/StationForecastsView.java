/*
 * Shows live arrival forecasts for one stop as an Android layout with a header, favourite
 * controls, a title spinner and a list. A call to loadStation starts a ForecastLoader thread,
 * which polls the server, groups raw entries by route and posts the result to the UI thread.
 * There, the first result builds the list adapter, and later results are merged into that same
 * list. A bound StationForecastService supplies the selected route id. A SafetyNet reCAPTCHA round
 * pauses polling through the loader's verifying flag until it is resolved.
 */
package ru.beltanix.SmartTransport.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import alnolia.AccessibilityUtils;
import alnolia.SpinnerStringAdapter;
import alnolia.StationForecastsBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.main.data.ComplexForecasts;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.Server;
import ru.beltanix.SmartTransport.server.data.BannerConfig;
import ru.beltanix.SmartTransport.server.data.ServerRouteForecastAllTransport;
import ru.beltanix.SmartTransport.server.data.ServerStation;
import ru.beltanix.SmartTransport.server.data.StationForecastBanner;
import ru.beltanix.SmartTransport.service.StationForecastService;
import ru.beltanix.SmartTransport.settings.ImpairedMod;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

/**
 * Acts as the adapter's route-notify listener, so a route picked in a list row is recorded here
 * and marked in the adapter.
 */
public class StationForecastsView extends LinearLayout implements MyStationForecastsArrayAdapter.OnRouteNotifyListener {

    /**
     * Selected route id. It is held here until the adapter exists and is then passed to its
     * constructor. It is set to -1 when the service disconnects before an adapter is built.
     */
    public int forecastType;

    public MyStationForecastsArrayAdapter adapter;

    public TextView stationDescriptionView;

    public TextView stationNameView;

    public ImageView stationTypeIcon;

    public TextView emptyView;

    public Spinner titleSpinner;

    public ImageView favoriteIcon;

    /**
     * Bound to the layout's refresh button, which initView shows only in impaired mode.
     */
    public TextView anonceButton;

    /**
     * Its tag holds a Boolean favourites-only filter. A null tag counts as false, and each loader
     * pass reads it again.
     */
    public TextView favoriteButton;

    public ListView forecastList;

    public StationForecastsBinding binding;

    public boolean impairedMode;

    public View toolbar;

    /**
     * Read by the loader on every request, so it must be set before a loader starts.
     */
    public int stationId;

    /**
     * Raw list of ComplexForecasts, with the banner appended last when one exists. It stays null
     * until the first pass reaches the UI thread, and that null is what selects adapter creation
     * over merging.
     */
    public List forecasts;

    public StationForecastBanner banner = null;

    /**
     * Set before the banner request is sent, so the banner is fetched at most once per view, even
     * if that request fails.
     */
    public boolean bannerLoaded = false;

    /**
     * The running loader. Every restart path interrupts the old one first, except loadStation.
     */
    public ForecastLoader forecastThread;

    public PermissionRequester callback;

    /**
     * Orders routes by their first state_id ascending, then by their first arrival time. For
     * example, states 0 and 1 put the state-0 route first. Two state-0 routes compare
     * arrtimes.get(0) by natural order. Both lists must be non-empty, which holds for items the
     * loader builds, since each gets at least one entry.
     */
    public Comparator routeComparator = new Comparator<ComplexForecasts>() {

        @Override
        public int compare(ComplexForecasts lhs, ComplexForecasts rhs) {

            if (lhs.state_id.get(0).intValue() == rhs.state_id.get(0).intValue()) {
                return lhs.arrtimes.get(0).compareTo(rhs.arrtimes.get(0));
            } else {
                return lhs.state_id.get(0) > rhs.state_id.get(0) ? 1 : -1;
            }
        }
    };

    /**
     * Copies the service's route id into the adapter when one exists. Otherwise it keeps the id in
     * forecastType so the first adapter starts with it.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {


        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            StationForecastService.ServiceBinder service = (StationForecastService.ServiceBinder) iBinder;
            // The adapter is created only on the first loader result, so early connections take
            // the else branch.
            if (adapter != null) {
                adapter.setSelectedRid(service.getService().getRid());
            } else {
                forecastType = service.getService().getRid();
            }
        }


        @Override
        public void onServiceDisconnected(ComponentName componentName) {

            if (adapter != null) {
                adapter.setSelectedRid(-1);
            } else {
                forecastType = -1;
            }
        }
    };


    /**
     * The only constructor that stores a PermissionRequester. The other constructors leave
     * callback null, and that null is what they pass to the adapter.
     */
    public StationForecastsView(Context context, PermissionRequester callback) {

        super(context);
        this.callback = callback;
        initView(context);
    }


    public StationForecastsView(Context context, @Nullable AttributeSet attrs) {

        super(context, attrs);
        initView(context);
    }


    public StationForecastsView(Context context, @Nullable AttributeSet attrs,
                                int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Keeps forecastType in step with the adapter's selection.
     */
    @Override
    public void onRouteNotifyChanged(int rid) {

        forecastType = rid;
        adapter.setSelectedRid(rid);
    }


    /**
     * Wires the view once per construction: it inflates the binding into this layout, attaches the
     * click and spinner listeners, decides impaired mode and binds to the service.
     */
    public final void initView(Context context) {

        binding = StationForecastsBinding.inflate(LayoutInflater.from(context), this, true);

        favoriteButton = binding.favRoutes;
        anonceButton = binding.refreshButton;
        titleSpinner = binding.forecastTitleSpinner;
        toolbar = binding.toolbar;
        emptyView = binding.emptylist;
        favoriteIcon = binding.stationFav;
        stationTypeIcon = binding.stationType;
        stationDescriptionView = binding.stationDescription1;
        stationNameView = binding.stationName;
        forecastList = binding.list;

        favoriteIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                toggleFavorite();
            }
        });

        binding.refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                refreshForecasts();
            }
        });

        binding.favRoutes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                toggleFavoriteAndReload();
            }
        });

        // An empty adapter, or none at all, shows the empty-list text instead of rows.
        forecastList.setEmptyView(emptyView);

        titleSpinner.setAdapter(new SpinnerStringAdapter(getContext(),
                R.layout.spinner_item,
                R.array.forecast_title_options));

        // Maps the spinner position to a title type. Selections made before the adapter exists are
        // not applied here.
        titleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView adapterView, View view, int i, long l) {

                if (adapter != null) {
                    adapter.setTitleType(MyStationForecastsArrayAdapter.ForecastTitleType.fromId(i));
                }
            }


            @Override
            public void onNothingSelected(AdapterView adapterView) {

            }
        });

        ImpairedMod isImpairedSettings = SettingsStorage.isImpairedModeSettings();

        // True when the setting is ENABLED, or when it is AUTO and accessibility is on. For
        // example, AUTO with accessibility off gives false.
        impairedMode = (AccessibilityUtils.isEnabled(getContext()) && isImpairedSettings == ImpairedMod.IMPAIRED_AUTO)
                || isImpairedSettings == ImpairedMod.IMPAIRED_ENABLED;

        if (impairedMode) {
            anonceButton.setVisibility(View.VISIBLE);
        } else {
            anonceButton.setVisibility(View.GONE);
        }

        // Flag 0 means the bind does not create the service, so the connection callbacks fire only
        // while the service is already running.
        Intent intent = new Intent(getContext(), StationForecastService.class);

        // Unbound in onDetachedFromWindow.
        getContext().bindService(intent, serviceConnection, 0);
    }


    /**
     * Flips the station's favourite flag in settings, then redraws the star from the stored state.
     */
    public void toggleFavorite() {

        if (SettingsStorage.isFavStation(stationId)) {
            SettingsStorage.removeFavStation(stationId);
        } else {
            SettingsStorage.insertFavStation(stationId);
        }

        updateFavoriteIcon(stationId);
    }

    /**
     * Flips the favourites-only filter held in the button tag and swaps its star drawable. A null
     * tag counts as off, so the first press turns filtering on.
     */
    public void toggleFavoriteAndReload() {

        if (favoriteButton.getTag() != null && (Boolean) favoriteButton.getTag()) {

            Drawable leftDrawable = getResources().getDrawable(R.drawable.ic_main_star);
            favoriteButton.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            favoriteButton.setTag(false);
        } else {

            Drawable leftDrawable = getResources().getDrawable(R.drawable.ic_main_star_selected);
            favoriteButton.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            favoriteButton.setTag(true);
        }

        // The old loader is interrupted and a new one started, so the new filter applies at once
        // instead of at the next 5 s pass.
        if (forecastThread != null) {
            forecastThread.interrupt();
            forecastThread = null;
        }

        forecastThread = new ForecastLoader();
        forecastThread.start();
    }


    /**
     * Restarts polling immediately, then gives a spoken cue through the accessibility helper.
     */
    public void refreshForecasts() {

        if (forecastThread != null) {
            forecastThread.interrupt();
            forecastThread = null;
        }

        forecastThread = new ForecastLoader();
        forecastThread.start();

        AccessibilityUtils.announce(getContext(), R.string.get_anonce);
    }


    /**
     * The station id must be stored before start, because the loader reads it on each request. No
     * running loader is stopped here.
     */
    public void loadStation(int stationId) {

        this.stationId = stationId;

        forecastThread = new ForecastLoader();
        forecastThread.start();
    }


    public void stopForecastThread() {

        if (forecastThread != null) {
            forecastThread.interrupt();
            forecastThread = null;
        }
    }


    /**
     * Stores the id even when the station is not in the cache. In that case the icon stays
     * unchanged.
     */
    public void updateFavoriteIcon(int stationId) {

        this.stationId = stationId;

        if (!DataCache.getStationsByIdLazy().containsKey(stationId)) {

            return;
        }

        ServerStation station = DataCache.getStationsByIdLazy().get(stationId);

        if (SettingsStorage.isFavStation(stationId)) {

            // A type of 0 picks the bus icons, and any other value picks the tram icons.
            if (station.type == 0) {
                favoriteIcon.setImageResource(R.drawable.ic_main_bus_star_selected);
            } else {
                favoriteIcon.setImageResource(R.drawable.ic_main_tram_star_selected);
            }
        } else {

            if (station.type == 0) {
                favoriteIcon.setImageResource(R.drawable.ic_main_bus_star);
            } else {
                favoriteIcon.setImageResource(R.drawable.ic_main_tram_star);
            }
        }
    }


    public void setToolbarVisibility(boolean visibility) {

        toolbar.setVisibility(visibility ? VISIBLE : GONE);
    }


    public void setStationName(@NonNull String stationName) {

        stationNameView.setText(stationName);
    }


    public void setStationDescription(@NonNull String stationDescription) {

        stationDescriptionView.setText(stationDescription);
    }


    /**
     * As in updateFavoriteIcon, 0 picks the bus icon and every other value picks the tram icon.
     */
    public void setStationType(@NonNull int stationType) {

        if (stationType == 0) {
            stationTypeIcon.setImageResource(R.drawable.ic_station_bus);
        } else {
            stationTypeIcon.setImageResource(R.drawable.ic_station_tram);
        }
    }

    /**
     * Polls forecasts every 5 s until interrupted. In impaired mode it runs a single pass and then
     * ends, so that screen readers are not spammed. A pass with no body or an IOException retries
     * after 5 s; a request cut short by an interrupt ends the loader.
     */
    public class ForecastLoader extends Thread {

        // Set while a captcha check is pending; polling waits until it is cleared
        public boolean verifying = false;


        @Override
        public void run() {

            super.run();

            // Checks the interrupt flag before each pass. Sleeps and blocking calls below also end
            // the loop through their exceptions.
            while (!isInterrupted()) {

                try {

                    // Busy-waits in 100 ms steps. An interrupt during the sleep throws
                    // InterruptedException and ends the loader.
                    while (verifying) {
                        Thread.sleep(100);
                    }

                    // A synchronous Retrofit call on this worker thread. The city code is read
                    // fresh each pass.
                    final List<ServerRouteForecastAllTransport> forecasts =
                            Server.getApi()
                                    .getTransportForecast(SettingsStorage.getCityCode(), stationId).execute().body();

                    // Retrofit returns a null body for non-successful responses, so the loader
                    // just waits and retries.
                    if (forecasts == null) {
                        Thread.sleep(5000);
                        continue;
                    }

                    // The server answers with a single marker entry when it wants a captcha check
                    if (forecasts.size() == 1 && forecasts.get(0).obj_id.equals("need verify")) {
                        // Raised before the check starts, so the next iteration blocks in the wait
                        // loop. The continue skips the 5 s sleep.
                        verifying = true;
                        startCaptchaVerification();
                        continue;
                    }

                    if (!bannerLoaded) {

                        bannerLoaded = true;

                        BannerConfig bannerConfig =
                                Server.getApi().getBannerConfig(SettingsStorage.getCityCode()).execute().body();

                        if (bannerConfig != null) {

                            BannerConfig.AdvertsEntity advert = bannerConfig.getAdvertForPlace("forecastsFoot");

                            if (advert != null) {
                                if (advert.isText()) {
                                    banner = new StationForecastBanner(null, true, advert.text);
                                } else {
                                    // Chooses the picture size from screen density. For example,
                                    // density 3.0 gives "large" and 2.0 gives "medium".
                                    String device
                                            = getContext().getResources().getDisplayMetrics().density >= 2.7 ? "large" : "medium";
                                    // Adds size and device parameters to the advert's picture URL.
                                    banner = new StationForecastBanner(advert.pictureUrl + "&size=" + device + "&device=mob", false, null);

                                    ((Activity)getContext()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Preloads the image with every result cached on disk,
                                            // so a later load of the same URL can be served from
                                            // cache.
                                            Glide.with(getContext())
                                                    .load(banner.url)
                                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).preload();
                                        }
                                    });
                                }
                            }
                        }
                    }

                    boolean isFavoritesOnly = false;

                    if (favoriteButton.getTag() != null) {
                        isFavoritesOnly = (boolean) favoriteButton.getTag();
                    }

                    // Groups raw entries by route id. For example, entries for rid 5 at t1 and t2
                    // and for rid 7 at t3 give two items, and rid 5 gets arrtimes [t1, t2]. The
                    // where and last values come from the first entry seen for each route.
                    final Map<Integer, ComplexForecasts> adapterForecastMap = new HashMap<>();

                    for (ServerRouteForecastAllTransport rawForecast : forecasts) {

                        int curRid = rawForecast.rid;

                        if (isFavoritesOnly) {
                            // Favourite route ids are kept as strings, so the int rid is converted
                            // before the lookup.
                            if (!SettingsStorage.getFavRoutesIds().contains(String.valueOf(curRid))) {
                                continue;
                            }
                        }

                        // Routes missing from the route cache are dropped.
                        if (DataCache.getRoutesByIdLazy().get(curRid) == null) continue;
                        String direction = rawForecast.where;

                        if (!adapterForecastMap.containsKey(curRid)) {

                            ComplexForecasts adapterForecast = new ComplexForecasts();
                            adapterForecast.stationId = stationId;
                            adapterForecast.rid = curRid;
                            adapterForecast.where = direction;
                            adapterForecast.last = rawForecast.last;
                            adapterForecast.arrtimes = new ArrayList<>();
                            adapterForecast.wifi = new ArrayList<>();
                            adapterForecast.low_floor = new ArrayList<>();
                            adapterForecast.state_id = new ArrayList<>();
                            adapterForecastMap.put(curRid, adapterForecast);
                        }

                        adapterForecastMap.get(curRid).state_id.add(rawForecast.state_id);
                        adapterForecastMap.get(curRid).arrtimes.add(rawForecast.arrt);
                        // Only the string "1" counts as true for wifi and low floor.
                        adapterForecastMap.get(curRid).wifi.add(rawForecast.wifi.equals("1"));
                        adapterForecastMap.get(curRid).low_floor.add(rawForecast.low_floor.equals("1"));
                    }

                    Log.d("StationForecasts", "fores.size = " + forecasts.size());

                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // HashMap order is arbitrary, so the list is sorted before display in
                            // both branches.
                            List<ComplexForecasts> newForecasts = new ArrayList<>(adapterForecastMap.values());

                            // Once a list exists it is merged in place so the adapter and list
                            // positions are kept. Items with the same rid get new state, times and
                            // last; new routes are appended; routes absent from this pass are
                            // removed. Wifi and low_floor of existing items are replaced as well.
                            if (StationForecastsView.this.forecasts != null) {

                                // The banner is taken out so the merge and sort see only route
                                // items. It is re-added afterwards to keep it last.
                                if (banner != null) {
                                    StationForecastsView.this.forecasts.remove(banner);
                                }

                                for (final ComplexForecasts future : newForecasts) {

                                    // Linear search by rid. Each new route scans the whole current
                                    // list.
                                    ComplexForecasts existedForecast = (ComplexForecasts) Iterables.getFirst(Iterables.filter(StationForecastsView.this.forecasts, new Predicate<ComplexForecasts>() {
                                        @Override
                                        public boolean apply(ComplexForecasts forecast) {
                                            return forecast.rid == future.rid;
                                        }
                                    }), null);

                                    if (existedForecast != null) {

                                        existedForecast.state_id = future.state_id;
                                        existedForecast.arrtimes = future.arrtimes;
                                        existedForecast.wifi = future.wifi;
                                        existedForecast.low_floor = future.low_floor;
                                        existedForecast.last = future.last;
                                    } else {

                                        StationForecastsView.this.forecasts.add(future);
                                    }
                                }

                                // Collects current items whose rid is absent from this pass, so
                                // they can be removed in one call.
                                List<ComplexForecasts> present = new ArrayList<>();

                                for (final ComplexForecasts actual : (List<ComplexForecasts>) StationForecastsView.this.forecasts) {

                                    if (Iterables.getFirst(Iterables.filter(newForecasts, new Predicate<ComplexForecasts>() {
                                        @Override
                                        public boolean apply(ComplexForecasts forecast) {
                                            return forecast.rid == actual.rid;
                                        }
                                    }), null) == null) {
                                        present.add(actual);
                                    }
                                }

                                StationForecastsView.this.forecasts.removeAll(present);

                                Collections.sort(StationForecastsView.this.forecasts, routeComparator);

                                if (banner != null) {
                                    StationForecastsView.this.forecasts.add(banner);
                                }

                                // Updates the rows in place, since the adapter was given this same
                                // list object.
                                adapter.notifyDataSetChanged();

                                return;
                            }

                            // First pass: this list object is the one passed to the new adapter.
                            StationForecastsView.this.forecasts = newForecasts;

                            Collections.sort(StationForecastsView.this.forecasts, routeComparator);

                            if (banner != null) {
                                StationForecastsView.this.forecasts.add(banner);
                            }

                            // Passes forecastType so a route selected through the service or a row
                            // before this point shows as selected.
                            adapter = new MyStationForecastsArrayAdapter((Activity) getContext(),
                                    StationForecastsView.this.forecasts,
                                    impairedMode,
                                    StationForecastsView.this,
                                    forecastType,
                                    callback);

                            forecastList.setAdapter(adapter);
                        }
                    });

                    // The announcements are made right after the UI update is posted. In impaired
                    // mode the loop ends after this pass.
                    if (impairedMode) {

                        AccessibilityUtils.announce(getContext(), R.string.get_anonce_finish);

                        if (isFavoritesOnly) {
                            AccessibilityUtils.announce(getContext(), R.string.view_to_only_fav_routers);
                        }

                        break;
                    } else {

                        Thread.sleep(5000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    // SocketTimeoutException extends InterruptedIOException but only means a
                    // timeout, so it is retried. Other InterruptedIOExceptions, or an interrupted
                    // thread, end the loader.
                    if (isInterrupted() || (e instanceof InterruptedIOException && !(e instanceof SocketTimeoutException))) {
                        break;
                    }
                    // Waits 5 s before retrying. An interrupt during this wait also ends the
                    // loader.
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException ie) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sends the token with the install id asynchronously. Success and failure both clear verifying
     * without reading the response, so polling resumes either way.
     */
    public final void submitVerification(String code) {

        String installId = SettingsStorage.getInstallId();

        Server.getApi().verifyCaptcha(installId, code).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {

                if (forecastThread != null) {
                    forecastThread.verifying = false;
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (forecastThread != null) {
                    forecastThread.verifying = false;
                }
            }
        });
    }

    /**
     * Starts the SafetyNet reCAPTCHA flow. It is called from the loader thread while verifying is
     * already set.
     */
    public final void startCaptchaVerification() {

        Context context = getContext();

        if (context == null) return;


        // The listeners are registered with an Activity, so the Tasks API drops them when that
        // activity stops.
        SafetyNet.getClient(context).verifyWithRecaptcha("YOUR_RECAPTCHA_SITE_KEY")
                .addOnSuccessListener(getActivity(), new OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse>() {
                    @Override
                    public void onSuccess(SafetyNetApi.RecaptchaTokenResponse response) {
                        String recaptchaToken = response.getTokenResult();

                        // An empty token is not submitted. Polling resumes straight away instead.
                        if (!recaptchaToken.isEmpty()) {

                            submitVerification(recaptchaToken);
                        } else {

                            if (forecastThread != null) {
                                forecastThread.verifying = false;
                            }
                        }
                    }
                })
                .addOnFailureListener(getActivity(), new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                        if (forecastThread != null) {
                            forecastThread.verifying = false;
                        }
                    }
                });
    }


    /**
     * Walks the ContextWrapper chain to the first Activity. For example, a theme wrapper around an
     * Activity returns that Activity after one unwrap. Returns null if no Activity is found.
     */
    private Activity getActivity() {

        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }


    /**
     * Stops polling and lets go of the service when the view leaves the window, so neither
     * outlives the screen.
     */
    @Override
    public void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        stopForecastThread();
        // Pairs with the bindService call in initView.
        getContext().unbindService(serviceConnection);
    }
}
