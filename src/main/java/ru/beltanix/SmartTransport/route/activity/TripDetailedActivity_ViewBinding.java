/*
 * Binds the trip detail activity to its layout. The title, map, view pager, bottom-sheet bar and
 * expand button become activity fields, and the navigation button gets both a field and a click
 * handler. The zoom-in, zoom-out and back buttons get click handlers only. The four clicked views
 * are kept here so unbind can detach their listeners after nulling the six activity fields;
 * calling unbind twice throws.
 */
package ru.beltanix.SmartTransport.route.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import alnolia.BindingClickListener;
import alnolia.BindingUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import org.osmdroid.views.MapView;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.route.view.BottomSheetCoordinatorLayout;

public class TripDetailedActivity_ViewBinding implements Unbinder {
    public TripDetailedActivity target;

    /**
     * Views with a click listener, stored only so unbind can remove it.
     */
    public View navButtonView;
    public View zoomInView;
    public View zoomOutView;
    public View backButtonView;

    @UiThread
    public TripDetailedActivity_ViewBinding(final TripDetailedActivity target, android.view.View source) {
        this.target = target;

        target.title = BindingUtils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.map = BindingUtils.findRequiredViewAsType(source, R.id.map, "field 'map'", MapView.class);
        View view;
        // Fetched once as a plain View, cast to ImageView for the activity's navButton field, and
        // kept uncast for unbinding.
        view = BindingUtils.findRequiredView(source, R.id.navButton, "field 'navButton' and method 'onNavClick'");
        target.navButton = BindingUtils.castView(view, R.id.navButton, "field 'navButton'", ImageView.class);
        navButtonView = view;
        view.setOnClickListener(new BindingClickListener() {
            @Override
            public void onViewClick(View v) {
                target.onNavClick();
            }
        });
        // The view pager, bottom-sheet bar and expand button get fields but no listeners here, so
        // any behaviour they have is wired by the activity itself.
        target.viewpager = BindingUtils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
        target.bottomSheetBar = BindingUtils.findRequiredViewAsType(source, R.id.bottom_sheet_bar, "field 'bottomSheetBar'", BottomSheetCoordinatorLayout.class);
        target.expandBtn = BindingUtils.findRequiredViewAsType(source, R.id.expand_btn, "field 'expandBtn'", ImageView.class);
        View view1;
        // Zoom and back buttons are bound only for their clicks, with no activity field.
        view1 = BindingUtils.findRequiredView(source, R.id.zoomInButton, "method 'onZoomInClick'");
        zoomInView = view1;
        view1.setOnClickListener(new BindingClickListener() {
            @Override
            public void onViewClick(View v) {
                target.onZoomInClick();
            }
        });
        View view2;
        view2 = BindingUtils.findRequiredView(source, R.id.zoomOutButton, "method 'onZoomOutClick'");
        zoomOutView = view2;
        view2.setOnClickListener(new BindingClickListener() {
            @Override
            public void onViewClick(View v) {
                target.onZoomOutClick();
            }
        });
        View view3;
        view3 = BindingUtils.findRequiredView(source, R.id.back_button, "method 'onBackButtonClicked'");
        backButtonView = view3;
        view3.setOnClickListener(new BindingClickListener() {
            @Override
            public void onViewClick(View v) {
                target.onBackButtonClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TripDetailedActivity target = this.target;
        // A null target means unbind already ran, so a second call throws before reaching the null
        // listener views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls all six activity fields filled by the constructor, including the map and the view
        // pager.
        target.title = null;
        target.map = null;
        target.navButton = null;
        target.viewpager = null;
        target.bottomSheetBar = null;
        target.expandBtn = null;

        // Each of the four listeners captured the activity, so each is cleared before its view is
        // dropped.
        navButtonView.setOnClickListener(null);
        navButtonView = null;
        zoomInView.setOnClickListener(null);
        zoomInView = null;
        zoomOutView.setOnClickListener(null);
        zoomOutView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
