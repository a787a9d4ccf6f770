/*
 * Holds typed references to the back button and the station list of one activity_nearby_stations
 * layout. inflate creates the layout and passes the root to bind, which finds both children by id
 * and throws on the first one missing. Unlike the other station screens, the list field here is
 * stationList and its id is station_list.
 */
package alnolia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.beltanix.SmartTransport.R;

/**
 * View binding of activity_nearby_stations: back button and the station list.
 */
public final class ActivityNearbyStationsBinding implements ViewBinding {
    /**
     * Cast to LinearLayout in bind; another root type throws ClassCastException.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final View backButton;

    @NonNull
    public final RecyclerView stationList;

    public ActivityNearbyStationsBinding(@NonNull LinearLayout rootView, @NonNull View backButton, @NonNull RecyclerView stationList) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.stationList = stationList;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNearbyStationsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNearbyStationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only, and attaching happens below; attachToParent true
        // with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_nearby_stations, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNearbyStationsBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // back_button is looked up before station_list, so it is the one reported if both are
            // missing.
            id = R.id.back_button;
            View backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = R.id.station_list;
            RecyclerView stationList = ViewBindings.findChildViewById(rootView, id);
            if (stationList == null) {
                break missingId;
            }
            return new ActivityNearbyStationsBinding((LinearLayout) rootView, backButton, stationList);
        }
        // Only a break reaches here, so id is the missing view, and getResourceName turns it into
        // a readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
