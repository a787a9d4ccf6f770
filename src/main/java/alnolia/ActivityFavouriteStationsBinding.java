/*
 * Holds typed references to the back, edit and done buttons and the station list of one inflated
 * activity_favourite_stations layout. Callers either inflate the layout, which always ends in
 * bind, or pass an existing root straight to bind. bind looks up each view by id in a fixed order
 * and stops at the first one it cannot find, so a returned binding always has every field set.
 */
package alnolia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.beltanix.SmartTransport.R;

/**
 * View binding of activity_favourite_stations: back, edit and done buttons and the station list.
 */
public final class ActivityFavouriteStationsBinding implements ViewBinding {
    /**
     * The root passed to bind, cast to LinearLayout. A root of any other type makes that cast
     * throw ClassCastException.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final View backButton;

    @NonNull
    public final ImageView editButton;

    @NonNull
    public final ImageView doneButton;

    @NonNull
    public final RecyclerView stationsList;

    public ActivityFavouriteStationsBinding(@NonNull LinearLayout rootView, @NonNull View backButton, @NonNull ImageView editButton, @NonNull ImageView doneButton, @NonNull RecyclerView stationsList) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.editButton = editButton;
        this.doneButton = doneButton;
        this.stationsList = stationsList;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFavouriteStationsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFavouriteStationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets layout params that fit it, and attaching is
        // left to the next step. With attachToParent true and a null parent, addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.activity_favourite_stations, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFavouriteStationsBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets any failed lookup jump straight to the error code, with id still
        // holding the view that was not found.
        missingId:
        {
            // Lookups run in field order. If both edit_button and done_button are absent, id holds
            // edit_button at the break, so only that one is reported.
            id = R.id.back_button;
            View backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = R.id.edit_button;
            ImageView editButton = ViewBindings.findChildViewById(rootView, id);
            if (editButton == null) {
                break missingId;
            }
            id = R.id.done_button;
            ImageView doneButton = ViewBindings.findChildViewById(rootView, id);
            if (doneButton == null) {
                break missingId;
            }
            id = R.id.stations_list;
            RecyclerView stationsList = ViewBindings.findChildViewById(rootView, id);
            if (stationsList == null) {
                break missingId;
            }
            return new ActivityFavouriteStationsBinding((LinearLayout) rootView, backButton, editButton, doneButton, stationsList);
        }
        // getResourceName turns the numeric id back into its package:type/name form for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
