/*
 * Binds the route-creation activity to its layout. The route-from and route-to text views get both
 * fields and click handlers, the list and the progress bar get fields only, and the back and
 * change buttons get click handlers only. Each handler calls one method on the activity. The four
 * clicked views are kept here so unbind can remove their listeners after nulling the activity's
 * fields; calling unbind twice throws.
 */
package ru.beltanix.SmartTransport.route.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import alnolia.BindingClickListener;
import alnolia.BindingUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import ru.beltanix.SmartTransport.R;

public class CreateRouteActivity_ViewBinding implements Unbinder {
    public CreateRouteActivity target;

    /**
     * Views that carry a click listener, held only so unbind can detach it.
     */
    public View routeFromView;
    public View routeToView;
    public View backButtonView;
    public View changeBtnView;

    @UiThread
    public CreateRouteActivity_ViewBinding(final CreateRouteActivity target, android.view.View source) {
        this.target = target;

        View view;
        // Fetched once as a plain View so the same reference can be cast into routeFrom and also
        // kept in routeFromView for unbinding.
        view = BindingUtils.findRequiredView(source, R.id.route_from, "field 'routeFrom' and method 'onRouteFromClicked'");
        target.routeFrom = BindingUtils.castView(view, R.id.route_from, "field 'routeFrom'", TextView.class);
        routeFromView = view;
        view.setOnClickListener(new BindingClickListener() {
            @Override
            public void onViewClick(View v) {
                target.onRouteFromClicked();
            }
        });
        View view1;
        view1 = BindingUtils.findRequiredView(source, R.id.route_to, "field 'routeTo' and method 'onRouteToClicked'");
        target.routeTo = BindingUtils.castView(view1, R.id.route_to, "field 'routeTo'", TextView.class);
        routeToView = view1;
        view1.setOnClickListener(new BindingClickListener() {
            @Override
            public void onViewClick(View v) {
                target.onRouteToClicked();
            }
        });
        target.recyclerView = BindingUtils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.progressBar = BindingUtils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        View view2;
        // The back button has no activity field and only its click is bound, so this object's
        // field is the only reference kept to it.
        view2 = BindingUtils.findRequiredView(source, R.id.back_button, "method 'onBackButtonClicked'");
        backButtonView = view2;
        view2.setOnClickListener(new BindingClickListener() {
            @Override
            public void onViewClick(View v) {
                target.onBackButtonClicked();
            }
        });
        View view3;
        view3 = BindingUtils.findRequiredView(source, R.id.change_btn, "method 'onChangeBtnClicked'");
        changeBtnView = view3;
        view3.setOnClickListener(new BindingClickListener() {
            @Override
            public void onViewClick(View v) {
                target.onChangeBtnClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CreateRouteActivity target = this.target;
        // target doubles as the bound flag. It is null after the first unbind, so a second call
        // throws here instead of dereferencing the views that were already set to null below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.routeFrom = null;
        target.routeTo = null;
        target.recyclerView = null;
        target.progressBar = null;

        // Each listener captured the activity, so it is cleared before the view reference is
        // dropped.
        routeFromView.setOnClickListener(null);
        routeFromView = null;
        routeToView.setOnClickListener(null);
        routeToView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        changeBtnView.setOnClickListener(null);
        changeBtnView = null;
    }
}
