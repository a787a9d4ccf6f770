/*
 * A LinearLayout that shows one route's header (name, description, type icon and favourite star)
 * above a list of arrival forecasts for a single vehicle. updateRouteView and toggleFavourite read
 * the route from DataCache and the favourite flags from SettingsStorage, and a click on the star
 * flips the flag for every route with the same type and number. startPolling runs a background
 * thread that repeatedly fetches forecasts, drops those whose station is not in DataCache, and
 * posts them to the UI thread. There they are merged into the list the adapter shows, with an
 * optional banner kept as the last item. Polling ends on stopPolling or when the view is detached.
 */
package ru.beltanix.SmartTransport.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import alnolia.VehicleForecastsAdapter;
import alnolia.VehicleForecastsViewBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.Server;
import ru.beltanix.SmartTransport.server.data.BannerConfig;
import ru.beltanix.SmartTransport.server.data.ServerRoute;
import ru.beltanix.SmartTransport.server.data.ServerVehicleForecast;
import ru.beltanix.SmartTransport.server.data.VehicleForecastBanner;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

public class VehicleForecastsView extends LinearLayout {

    public VehicleForecastsViewBinding binding;

    public TextView routeDescriptionView;
    public TextView routeNameView;
    public ImageView routeTypeIcon;
    public ImageView favouriteIcon;
    public ListView listView;
    public int routeId;

    /**
     * Stays null until the first poll result reaches the UI thread. After that it is the same list
     * instance the adapter shows, so later updates change it in place instead of replacing it.
     */
    public List forecasts;

    public VehicleForecastsAdapter adapter;

    /**
     * Holds only the most recently started poller. stopPolling interrupts that one and clears the
     * field.
     */
    public Thread pollingThread;

    /**
     * Written on the polling thread and read on the UI thread. Once set, it is appended as the
     * final element of forecasts after each sort.
     */
    public VehicleForecastBanner banner=null;
    /**
     * Set to true before the banner request is made, so the request happens at most once per view.
     * If that request throws, no banner is shown and it is not retried.
     */
    public boolean bannerRequested=false;

    public VehicleForecastsView(Context context) {
        super(context);
        initViews(context);
    }

    public VehicleForecastsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VehicleForecastsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {

        // Passing this with attachToParent true puts the inflated layout directly inside this
        // LinearLayout.
        binding = VehicleForecastsViewBinding.inflate(
                LayoutInflater.from(context),
                this,
                true
        );

        favouriteIcon = binding.favouriteIcon;
        routeTypeIcon = binding.routeTypeIcon;
        routeDescriptionView = binding.routeDescription;
        routeNameView = binding.routeName;
        listView = binding.forecastsList;

        // The star is the only control wired here. Its click uses whatever routeId the last
        // updateRouteView call stored.
        favouriteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavourite();
            }
        });
    }

    /*
     * Возвращает изменяемую копию Drawable; параметр color не применяется
     */
    public static Drawable getTintedDrawable(Context context, int drawableId, int color) {

        Drawable backgroundDrawable = context.getResources().getDrawable(drawableId);
        //noinspection deprecation
        backgroundDrawable.mutate();

        return backgroundDrawable;
    }

    // Обработчик клика
    public void toggleFavourite()
    {
        // Routes missing from the cache are ignored, so a click before the route data is loaded
        // does nothing.
        if(!DataCache.getRoutesByIdLazy().containsKey(routeId)) return;

        ServerRoute route = DataCache.getRoutesByIdLazy().get(routeId);

        // Favourites are kept per route id, but routes with the same type and number are treated
        // as one route, so all their ids are changed together.
        List<ServerRoute> routesList = DataCache.findRoutes(route.type, route.number);

        // Only the shown route's flag decides the direction. If it is a favourite, every sibling
        // is removed; otherwise every sibling is inserted, even ones that were already favourites.
        if(SettingsStorage.isFavRoute(routeId)){
            for(ServerRoute r:routesList) {
                SettingsStorage.removeFavRoute(r.id);
            }
        }else {
            for(ServerRoute r:routesList) {
                SettingsStorage.insertFavRoute(r.id);
            }
        }

        // Redraws the star so it matches the flag that was just written.
        updateRouteView(routeId);
    }

    public void startPolling(String vehicleId)
    {
        // Each call creates a new thread for the given vehicle and overwrites pollingThread with
        // it.
        pollingThread=new ForecastPollingThread(vehicleId);
        pollingThread.start();
    }

    public void stopPolling()
    {
        // Interrupting ends the loop at its next isInterrupted check, or through
        // InterruptedException while it sleeps. Setting the field to null makes a second call do
        // nothing.
        if(pollingThread!=null) {
            pollingThread.interrupt();
            pollingThread=null;
        }
    }

    public void updateRouteView(int routeId)
    {
        // The id is stored before the cache check, so a later toggleFavourite targets this route
        // even when the route could not be drawn yet.
        this.routeId = routeId;

        if(!DataCache.getRoutesByIdLazy().containsKey(routeId)) return;

        ServerRoute route = DataCache.getRoutesByIdLazy().get(routeId);

        // A type not listed below leaves the colour at 0. getTintedDrawable ignores the colour in
        // any case.
        int resId=0;
        switch (route.type){
            case "Мт":
            case "М": resId=R.color.marsh; break;
            case "Ав":
            case "А": resId=R.color.bus;
                break;
            case "Тм":
            case "Мор":
            case "Тр": resId=R.color.tram; break;
            case "Тб":
            case "Т":resId=R.color.troll; break;
        }

        // Tram, "Тм" and "Мор" routes use the tram star and every other type uses the bus star.
        // The "hi" drawables mark a favourite.
        if(SettingsStorage.isFavRoute(routeId)){
            if(route.type.equals("Тр") || route.type.equals("Тм") || route.type.equals("Мор"))
            {
                favouriteIcon.setImageDrawable(getTintedDrawable(getContext(), R.drawable.star_tram_hi2x, resId));
            }else {
                favouriteIcon.setImageDrawable(getTintedDrawable(getContext(), R.drawable.star_bus_hi2x, resId));
            }
        }else {
            if(route.type.equals("Тр") || route.type.equals("Тм") || route.type.equals("Мор"))
            {
                favouriteIcon.setImageDrawable(getTintedDrawable(getContext(), R.drawable.star_tram2x, resId));
            }else {
                favouriteIcon.setImageDrawable(getTintedDrawable(getContext(), R.drawable.star_bus2x, resId));
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the background thread when the view leaves the window, so it stops fetching and
        // posting updates for a detached view.
        stopPolling();
    }

    public void setRouteDescription(@NonNull String description) {
        routeDescriptionView.setText(description);
    }

    public void setRouteName(@NonNull String name) {
        routeNameView.setText(name);
    }

    public void setRouteType(@NonNull String type) {
        // Types not listed leave the icon as it was. "Мор" shares the tram icon.
        switch (type) {
            case "А": case "Ав": routeTypeIcon.setImageResource(R.drawable.bus2x); break;
            case "Т": case "Тб": routeTypeIcon.setImageResource(R.drawable.troll2x); break;
            case "М": case "Мт": routeTypeIcon.setImageResource(R.drawable.marsh2x); break;
            case "Тр": case "Тм": routeTypeIcon.setImageResource(R.drawable.tram2x); break;
            case "Мор": routeTypeIcon.setImageResource(R.drawable.tram2x); break;
        }
    }


    public class ForecastPollingThread extends Thread
    {
        public String vehicleId;

        public ForecastPollingThread(String vehicleId){
            this.vehicleId=vehicleId;
        }

        @Override
        public void run() {

            // Every pass fetches, posts to the UI thread and then sleeps, so one fetch starts
            // roughly five seconds after the previous pass ends.
            while (!isInterrupted())
            {
                try {

                    // A blocking network call on this thread. The body can be null, and that case
                    // skips the UI update below.
                    final List fores= (List) Server.getApi()
                            .getVehicleForecasts(SettingsStorage.getCityCode(),vehicleId)
                            .execute()
                            .body();

                    if(!bannerRequested)
                    {
                        // The flag is set before the call, so an exception from the banner request
                        // still leaves it set.
                        bannerRequested=true;

                        BannerConfig bc=Server.getApi()
                                .getBannerConfig(SettingsStorage.getCityCode())
                                .execute()
                                .body();

                        if(bc!=null)
                        {
                            // Only the advert for the "forecastsFoot" place is used. A missing
                            // config or advert leaves banner null.
                            BannerConfig.AdvertsEntity ae=bc.getAdvertForPlace("forecastsFoot");

                            if(ae!=null) {
                                if(ae.isText())
                                    banner=new VehicleForecastBanner(null, true, ae.text);
                                else {
                                    String size = "medium";
                                    float density = getContext().getResources().getDisplayMetrics().density;
                                    // Screens with density 2.7 or higher request the large
                                    // picture. For example, a density of 3.0 gives "large" and 2.0
                                    // keeps "medium".
                                    if (density >= 2.7) {
                                        size = "large";
                                    }
                                    // The size and device query parameters are joined with "&", so
                                    // pictureUrl must already contain a query part.
                                    banner = new VehicleForecastBanner(ae.pictureUrl + "&size=" + size + "&device=mob", false, null);
                                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Glide is called on the UI thread through the
                                            // Activity. The picture is preloaded into the disk
                                            // cache so it is ready when the adapter shows the
                                            // banner row, and the view's context must be an
                                            // Activity for this cast.
                                            Glide
                                                    .with(getContext())
                                                    .load(banner.url)
                                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                                                    .preload()
                                            ;
                                        }
                                    });
                                }
                            }
                        }
                    }

                    // A null body posts nothing, and the loop still sleeps before it tries again.
                    if(fores!=null) {
                        // Удаляем не существующие остановки
                        ArrayList forsToDelete = new ArrayList();
                        for (Object fore : fores) {

                            ServerVehicleForecast sFor = (ServerVehicleForecast)fore;

                            // Drops forecasts for stations the local cache does not know, so every
                            // row that is shown has a cached station.
                            if (DataCache.getStationsByIdLazy().get(sFor.stid) == null) {
                                forsToDelete.add(sFor);
                            }
                        }
                        // The forecasts to drop are collected first and then removed, because
                        // removing items while iterating over fores would break the for-each loop.
                        fores.removeAll(forsToDelete);

                        Log.d("VehicleForecasts", "fores.size = " + fores.size());

                        ((Activity) (getContext())).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A fresh copy is made for each UI pass, so the list it works on
                                // does not change under it.
                                List f=new ArrayList(fores);
                                // First result: the list is sorted, the banner is appended and the
                                // adapter is created. Later results take the merge path below.
                                if (forecasts == null) {
                                    forecasts = f;

                                    Collections.sort(forecasts, new Comparator<ServerVehicleForecast>() {
                                        @Override
                                        public int compare(ServerVehicleForecast fDat, ServerVehicleForecast sDat) {
                                            // Sorts by ascending arrt. compareTo is used instead
                                            // of subtraction, so very large or very negative
                                            // values cannot overflow.
                                            return Integer.valueOf(fDat.arrt).compareTo(sDat.arrt);
                                        }
                                    });

                                    // The banner is added after the sort, so it is always the last
                                    // row.
                                    if (banner != null)
                                        forecasts.add(banner);

                                    // The adapter gets the forecasts instance itself, and that is
                                    // why the merge path below only needs notifyDataSetChanged.
                                    adapter = new VehicleForecastsAdapter((Activity) getContext(), forecasts);
                                    listView.setAdapter(adapter);

                                } else {
                                    // The banner is taken out so the merge and sort work only on
                                    // forecasts. It is added back at the end.
                                    if (banner != null)
                                        forecasts.remove(banner);

                                    for (final ServerVehicleForecast fore : (List<ServerVehicleForecast>) f) {
                                        // Merge by station id: an existing entry with the same
                                        // stid gets the new arrt, and an unknown stid is appended.
                                        // If the new feed has two entries with one stid, the later
                                        // one overwrites the earlier one's arrt.
                                        ServerVehicleForecast existingFO = (ServerVehicleForecast) Iterables.getFirst(
                                                Iterables.filter(forecasts, new Predicate<ServerVehicleForecast>() {
                                                    @Override
                                                    public boolean apply(ServerVehicleForecast dat) {
                                                        return dat.stid == fore.stid;
                                                    }
                                                }),
                                                null);
                                        if (existingFO != null) {
                                            existingFO.arrt = fore.arrt;
                                        } else {
                                            forecasts.add(fore);
                                        }
                                    }

                                    // Удаляем больше не надобное
                                    ArrayList foresToDelete = new ArrayList();
                                    // Entries whose stid is absent from the new result are
                                    // removed. For example, old [stid 1 at 5, stid 2 at 3] and new
                                    // [stid 2 at 2, stid 3 at 7] give [stid 2 at 2, stid 3 at 7]
                                    // after the sort.
                                    for (final ServerVehicleForecast fOld : (List<ServerVehicleForecast>) forecasts) {
                                        ServerVehicleForecast existingFO = (ServerVehicleForecast) Iterables.getFirst(
                                                Iterables.filter(f, new Predicate<ServerVehicleForecast>() {
                                                    @Override
                                                    public boolean apply(ServerVehicleForecast dat) {
                                                        return dat.stid == fOld.stid;
                                                    }
                                                }),
                                                null);

                                        if (existingFO == null) {
                                            foresToDelete.add(fOld);
                                        }
                                    }
                                    forecasts.removeAll(foresToDelete);

                                    // Сортируем
                                    Collections.sort(forecasts, new Comparator<ServerVehicleForecast>() {
                                        @Override
                                        public int compare(ServerVehicleForecast fDat, ServerVehicleForecast sDat) {
                                            return Integer.valueOf(fDat.arrt).compareTo(sDat.arrt);
                                        }
                                    });

                                    // Adds the banner back after sorting, so it stays the last
                                    // row.
                                    if (banner != null)
                                        forecasts.add(banner);

                                    // Tells the adapter to redraw from forecasts, which was
                                    // changed in place.
                                    adapter.notifyDataSetChanged();

                                }
                            }
                        });
                    }
                    // An interrupt during this sleep goes to the catch below and ends the thread.
                    Thread.sleep(5000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Leaving the loop ends the thread. Catching the exception clears the
                    // interrupt flag, so the while check could not stop it by itself.
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    // A network error waits the same five seconds and tries again. An interrupt
                    // during that wait ends the thread.
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException ie) {
                        break;
                    }
                }
            }
        }
    }
}
