/*
 * Binds the route-point picker activity to its layout. The title gets a field, and the back button
 * gets both a field and a click handler. The address-input, find-station, show-on-map and
 * my-location buttons get click handlers only, each calling one method on the activity. The five
 * clicked views are kept here for unbind, which nulls the two activity fields, removes every
 * listener and throws if it is called again.
 */
package ru.beltanix.SmartTransport.route.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import alnolia.BindingClickListener;
import alnolia.BindingUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import ru.beltanix.SmartTransport.R;

public class PickRoutePointActivity_ViewBinding implements Unbinder {
    public PickRoutePointActivity target;

    /**
     * Each field holds a view with a click listener, kept so unbind can remove it.
     */
    public View backButtonView;
    public View inputAddressView;
    public View findStationView;
    public View showOnMapView;
    public View myLocationView;

    @UiThread
    public PickRoutePointActivity_ViewBinding(final PickRoutePointActivity target, android.view.View source) {
        this.target = target;

        target.title = BindingUtils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        View view;
        // Fetched once as a plain View: it is cast to ImageView for the activity's backButton
        // field, and the uncast reference is stored for unbinding.
        view = BindingUtils.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'onBackButtonClicked'");
        target.backButton = BindingUtils.castView(view, R.id.back_button, "field 'backButton'", ImageView.class);
        backButtonView = view;
        view.setOnClickListener(new BindingClickListener() {
            @Override
            public void onViewClick(View v) {
                target.onBackButtonClicked();
            }
        });
        View view1;
        view1 = BindingUtils.findRequiredView(source, R.id.input_address_btn, "method 'onAddressInputClicked'");
        inputAddressView = view1;
        view1.setOnClickListener(new BindingClickListener() {
            @Override
            public void onViewClick(View v) {
                target.onAddressInputClicked();
            }
        });
        View view2;
        // The find-station button calls onSearchClicked; the handler names do not all follow the
        // button ids.
        view2 = BindingUtils.findRequiredView(source, R.id.find_station_btn, "method 'onSearchClicked'");
        findStationView = view2;
        view2.setOnClickListener(new BindingClickListener() {
            @Override
            public void onViewClick(View v) {
                target.onSearchClicked();
            }
        });
        View view3;
        view3 = BindingUtils.findRequiredView(source, R.id.show_on_map_btn, "method 'onShowOnMapBtnClicked'");
        showOnMapView = view3;
        view3.setOnClickListener(new BindingClickListener() {
            @Override
            public void onViewClick(View v) {
                target.onShowOnMapBtnClicked();
            }
        });
        View view4;
        view4 = BindingUtils.findRequiredView(source, R.id.my_location_btn, "method 'onMyLocationBtnClicked'");
        myLocationView = view4;
        view4.setOnClickListener(new BindingClickListener() {
            @Override
            public void onViewClick(View v) {
                target.onMyLocationBtnClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PickRoutePointActivity target = this.target;
        // target is cleared before anything else, so a second call fails fast with
        // IllegalStateException instead of hitting the null listener views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.backButton = null;

        // Listeners are removed before the references are dropped, so the buttons stop reaching
        // the activity through the captured target.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        inputAddressView.setOnClickListener(null);
        inputAddressView = null;
        findStationView.setOnClickListener(null);
        findStationView = null;
        showOnMapView.setOnClickListener(null);
        showOnMapView = null;
        myLocationView.setOnClickListener(null);
        myLocationView = null;
    }
}
