/*
 * Gives typed access to every entry of one activity_menu layout: the theme and city controls at
 * the top and the buttons for settings, trip filtering, favourites, station searches, route
 * creation, push management, feedback, rating and system info. inflate builds the tree and passes
 * the root to bind. bind makes sixteen lookups in a fixed order and throws at the first missing
 * id, so a returned binding has all sixteen views. Several field names differ from their layout
 * ids, and each lookup in bind shows which id a field comes from.
 */
package alnolia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.beltanix.SmartTransport.R;

/**
 * View binding of activity_menu: the city, the theme button and one entry per menu item.
 */
public final class ActivityMenuBinding implements ViewBinding {
    /**
     * The root is cast to ScrollView in bind; a root of any other type throws ClassCastException
     * there.
     */
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final ImageView themeButton;

    /**
     * Filled from R.id.city_name, which is typed as a TextView, so callers can set its text
     * directly.
     */
    @NonNull
    public final TextView cityButton;

    /**
     * Filled from R.id.select_visually_impaired as a TextView.
     */
    @NonNull
    public final TextView accessibilityButton;

    /**
     * Filled from R.id.gear_btn, typed only as View, so only View methods such as click listeners
     * are available without a cast.
     */
    @NonNull
    public final View settingsButton;

    /**
     * Filled from R.id.select_trip_btn.
     */
    @NonNull
    public final View filterButton;

    /**
     * Filled from R.id.favourite_trips_btn.
     */
    @NonNull
    public final View favRoutesButton;

    /**
     * Filled from R.id.find_favourite; the station search entries below come from find_by_keyword,
     * find_last, find_nearby and find_on_map.
     */
    @NonNull
    public final View favouriteStationsButton;

    @NonNull
    public final View searchStationButton;

    @NonNull
    public final View lastStationsButton;

    @NonNull
    public final View nearbyStationsButton;

    @NonNull
    public final View pickStationButton;

    /**
     * Filled from R.id.create_route as a TextView.
     */
    @NonNull
    public final TextView createRouteButton;

    /**
     * Filled from R.id.manager_push.
     */
    @NonNull
    public final View pushManagerButton;

    @NonNull
    public final View feedbackButton;

    @NonNull
    public final TextView rateAppButton;

    /**
     * Filled from R.id.systeminfo, the last id checked in bind.
     */
    @NonNull
    public final View systemInfoButton;

    public ActivityMenuBinding(@NonNull ScrollView rootView, @NonNull ImageView themeButton, @NonNull TextView cityButton, @NonNull TextView accessibilityButton, @NonNull View settingsButton, @NonNull View filterButton, @NonNull View favRoutesButton, @NonNull View favouriteStationsButton, @NonNull View searchStationButton, @NonNull View lastStationsButton, @NonNull View nearbyStationsButton, @NonNull View pickStationButton, @NonNull TextView createRouteButton, @NonNull View pushManagerButton, @NonNull View feedbackButton, @NonNull TextView rateAppButton, @NonNull View systemInfoButton) {
        this.rootView = rootView;
        this.themeButton = themeButton;
        this.cityButton = cityButton;
        this.accessibilityButton = accessibilityButton;
        this.settingsButton = settingsButton;
        this.filterButton = filterButton;
        this.favRoutesButton = favRoutesButton;
        this.favouriteStationsButton = favouriteStationsButton;
        this.searchStationButton = searchStationButton;
        this.lastStationsButton = lastStationsButton;
        this.nearbyStationsButton = nearbyStationsButton;
        this.pickStationButton = pickStationButton;
        this.createRouteButton = createRouteButton;
        this.pushManagerButton = pushManagerButton;
        this.feedbackButton = feedbackButton;
        this.rateAppButton = rateAppButton;
        this.systemInfoButton = systemInfoButton;
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent lends layout params to the root without attaching it; attaching with a null
        // parent throws NullPointerException in addView.
        View root = inflater.inflate(R.layout.activity_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMenuBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this block with id still set to the view it was looking
        // for.
        missingId:
        {
            // Lookups follow the field order. If only systeminfo is missing, the fifteen lookups
            // before it succeed and the exception names systeminfo. If btTheme and rate_app are
            // both missing, only btTheme is reported.
            id = R.id.btTheme;
            ImageView themeButton = ViewBindings.findChildViewById(rootView, id);
            if (themeButton == null) {
                break missingId;
            }
            id = R.id.city_name;
            TextView cityButton = ViewBindings.findChildViewById(rootView, id);
            if (cityButton == null) {
                break missingId;
            }
            id = R.id.select_visually_impaired;
            TextView accessibilityButton = ViewBindings.findChildViewById(rootView, id);
            if (accessibilityButton == null) {
                break missingId;
            }
            id = R.id.gear_btn;
            View settingsButton = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton == null) {
                break missingId;
            }
            id = R.id.select_trip_btn;
            View filterButton = ViewBindings.findChildViewById(rootView, id);
            if (filterButton == null) {
                break missingId;
            }
            id = R.id.favourite_trips_btn;
            View favRoutesButton = ViewBindings.findChildViewById(rootView, id);
            if (favRoutesButton == null) {
                break missingId;
            }
            id = R.id.find_favourite;
            View favouriteStationsButton = ViewBindings.findChildViewById(rootView, id);
            if (favouriteStationsButton == null) {
                break missingId;
            }
            id = R.id.find_by_keyword;
            View searchStationButton = ViewBindings.findChildViewById(rootView, id);
            if (searchStationButton == null) {
                break missingId;
            }
            id = R.id.find_last;
            View lastStationsButton = ViewBindings.findChildViewById(rootView, id);
            if (lastStationsButton == null) {
                break missingId;
            }
            id = R.id.find_nearby;
            View nearbyStationsButton = ViewBindings.findChildViewById(rootView, id);
            if (nearbyStationsButton == null) {
                break missingId;
            }
            id = R.id.find_on_map;
            View pickStationButton = ViewBindings.findChildViewById(rootView, id);
            if (pickStationButton == null) {
                break missingId;
            }
            id = R.id.create_route;
            TextView createRouteButton = ViewBindings.findChildViewById(rootView, id);
            if (createRouteButton == null) {
                break missingId;
            }
            id = R.id.manager_push;
            View pushManagerButton = ViewBindings.findChildViewById(rootView, id);
            if (pushManagerButton == null) {
                break missingId;
            }
            id = R.id.feedback;
            View feedbackButton = ViewBindings.findChildViewById(rootView, id);
            if (feedbackButton == null) {
                break missingId;
            }
            id = R.id.rate_app;
            TextView rateAppButton = ViewBindings.findChildViewById(rootView, id);
            if (rateAppButton == null) {
                break missingId;
            }
            id = R.id.systeminfo;
            View systemInfoButton = ViewBindings.findChildViewById(rootView, id);
            if (systemInfoButton == null) {
                break missingId;
            }
            return new ActivityMenuBinding((ScrollView) rootView, themeButton, cityButton, accessibilityButton, settingsButton, filterButton, favRoutesButton, favouriteStationsButton, searchStationButton, lastStationsButton, nearbyStationsButton, pickStationButton, createRouteButton, pushManagerButton, feedbackButton, rateAppButton, systemInfoButton);
        }
        // Reached only through a break, so id always names a missing view; getResourceName gives
        // its package:type/name form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
