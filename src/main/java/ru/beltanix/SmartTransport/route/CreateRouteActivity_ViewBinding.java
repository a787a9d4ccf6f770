/*
 * Connects CreateRouteActivity's layout views to its fields and click handlers, and later
 * disconnects them. Each view is looked up by id as a required view. route_from and route_to are
 * also cast to TextView and assigned to the activity's fields. All four views get a
 * DebouncingOnClickListener that forwards to the matching activity method. The views are kept so
 * that unbind can clear their listeners; unbind may be called only once.
 */
package ru.beltanix.SmartTransport.route;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.beltanix.SmartTransport.R;

public class CreateRouteActivity_ViewBinding implements Unbinder {
  private CreateRouteActivity target;

  private View routeFromView;
  private View routeToView;
  private View backButtonView;
  private View changeBtnView;

  @UiThread
  public CreateRouteActivity_ViewBinding(CreateRouteActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateRouteActivity_ViewBinding(final CreateRouteActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error raised when the id is not found.
    view = Utils.findRequiredView(source, R.id.route_from, "field 'routeFrom' and method 'onRouteFromClicked'");
    target.routeFrom = Utils.castView(view, R.id.route_from, "field 'routeFrom'", TextView.class);
    routeFromView = view;
    // Repeated clicks arriving in quick succession are filtered before onRouteFromClicked is
    // called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRouteFromClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.route_to, "field 'routeTo' and method 'onRouteToClicked'");
    target.routeTo = Utils.castView(view, R.id.route_to, "field 'routeTo'", TextView.class);
    routeToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRouteToClicked();
      }
    });
    // The back and change buttons get only click listeners; the activity has no fields for them.
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackButtonClicked'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_btn, "method 'onChangeBtnClicked'");
    changeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeBtnClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateRouteActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.routeFrom = null;
    target.routeTo = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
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
