/*
 * Gives typed access to the osmdroid MapView and its back, zoom-in, zoom-out and nav buttons in
 * one activity_pick_station layout. inflate builds the views and passes the root to bind, which
 * looks up the map first and then each button, throwing at the first id it cannot find. A returned
 * binding always holds all five views.
 */
package alnolia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.osmdroid.views.MapView;

import ru.beltanix.SmartTransport.R;

/**
 * View binding of activity_pick_station: the map with its back, zoom and location buttons.
 */
public final class ActivityPickStationBinding implements ViewBinding {
    /**
     * The root is cast to RelativeLayout in bind; a different root type throws ClassCastException.
     */
    @NonNull
    public final RelativeLayout rootView;

    /**
     * Filled from R.id.map. It is a plain reference to the map widget; any lifecycle calls the map
     * needs are left to the screen that holds this binding.
     */
    @NonNull
    public final MapView mapView;

    @NonNull
    public final View backButton;

    /**
     * Both zoom buttons are typed only as View, so only View methods such as click listeners are
     * available without a cast.
     */
    @NonNull
    public final View zoomInButton;

    @NonNull
    public final View zoomOutButton;

    /**
     * Filled from R.id.navButton as an ImageView, so its image can be changed directly.
     */
    @NonNull
    public final ImageView navButton;

    public ActivityPickStationBinding(@NonNull RelativeLayout rootView, @NonNull MapView mapView, @NonNull View backButton, @NonNull View zoomInButton, @NonNull View zoomOutButton, @NonNull ImageView navButton) {
        this.rootView = rootView;
        this.mapView = mapView;
        this.backButton = backButton;
        this.zoomInButton = zoomInButton;
        this.zoomOutButton = zoomOutButton;
        this.navButton = navButton;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPickStationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPickStationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent gives the root fitting layout params without attaching it.
        // A null parent with attachToParent true throws NullPointerException in addView.
        View root = inflater.inflate(R.layout.activity_pick_station, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPickStationBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The map is checked first; if it and navButton are both missing, the exception names
            // only map.
            id = R.id.map;
            MapView mapView = ViewBindings.findChildViewById(rootView, id);
            if (mapView == null) {
                break missingId;
            }
            id = R.id.back_button;
            View backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = R.id.zoomInButton;
            View zoomInButton = ViewBindings.findChildViewById(rootView, id);
            if (zoomInButton == null) {
                break missingId;
            }
            id = R.id.zoomOutButton;
            View zoomOutButton = ViewBindings.findChildViewById(rootView, id);
            if (zoomOutButton == null) {
                break missingId;
            }
            id = R.id.navButton;
            ImageView navButton = ViewBindings.findChildViewById(rootView, id);
            if (navButton == null) {
                break missingId;
            }
            return new ActivityPickStationBinding((RelativeLayout) rootView, mapView, backButton, zoomInButton, zoomOutButton, navButton);
        }
        // Reached only after a break, so id holds the missing view and getResourceName gives its
        // full name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
