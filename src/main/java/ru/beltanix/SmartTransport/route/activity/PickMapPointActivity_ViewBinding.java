/*
 * Binds the map-point picker activity to its layout. The map and the title get fields, and the
 * navigation button gets both a field and a click handler. The zoom-in, zoom-out, back and
 * select-point buttons get click handlers only, each calling a matching method on the activity.
 * All five clicked views are stored here so that unbind can detach their listeners after clearing
 * the activity's three fields; a second unbind throws.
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

import org.osmdroid.views.MapView;

import ru.beltanix.SmartTransport.R;

public class PickMapPointActivity_ViewBinding implements Unbinder {
    public PickMapPointActivity target;

    /**
     * Views with a click listener, kept so unbind can remove it; only navButton also has a field
     * on the activity.
     */
    public View navButtonView;
    public View zoomInView;
    public View zoomOutView;
    public View backButtonView;
    public View selectPointView;

    @UiThread
    public PickMapPointActivity_ViewBinding(final PickMapPointActivity target, android.view.View source) {
        this.target = target;

        // The map is bound as an osmdroid MapView and has no listener here, so any map interaction
        // is set up by the activity itself.
        target.map = BindingUtils.findRequiredViewAsType(source, R.id.map, "field 'map'", MapView.class);
        View view;
        view = BindingUtils.findRequiredView(source, R.id.navButton, "field 'navButton' and method 'onNavClick'");
        target.navButton = BindingUtils.castView(view, R.id.navButton, "field 'navButton'", ImageView.class);
        navButtonView = view;
        view.setOnClickListener(new BindingClickListener() {
            @Override
            public void onViewClick(View v) {
                target.onNavClick();
            }
        });
        target.title = BindingUtils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        View view1;
        // The zoom buttons are bound only for clicks, and the activity has no field for them.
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
        View view4;
        // The select-point button is also bound for clicks only; its click runs
        // onSelectPointBtnClicked.
        view4 = BindingUtils.findRequiredView(source, R.id.select_point_btn, "method 'onSelectPointBtnClicked'");
        selectPointView = view4;
        view4.setOnClickListener(new BindingClickListener() {
            @Override
            public void onViewClick(View v) {
                target.onSelectPointBtnClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PickMapPointActivity target = this.target;
        // A null target means unbind already ran, so a repeat call throws here before touching the
        // listener views, which are null by then.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the three activity fields the constructor set: map, navButton and title.
        target.map = null;
        target.navButton = null;
        target.title = null;

        // All five listeners captured the activity, so each is removed before its view reference
        // is dropped.
        navButtonView.setOnClickListener(null);
        navButtonView = null;
        zoomInView.setOnClickListener(null);
        zoomInView = null;
        zoomOutView.setOnClickListener(null);
        zoomOutView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        selectPointView.setOnClickListener(null);
        selectPointView = null;
    }
}
