/*
 * Binds PickRoutePointActivity's title and back-button fields and attaches debouncing click
 * listeners for its five buttons. The constructor looks up each view once in the source tree, and
 * unbind detaches every listener and clears the fields. unbind can run only once per binding.
 */
package ru.beltanix.SmartTransport.route;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.beltanix.SmartTransport.R;

public class PickRoutePointActivity_ViewBinding implements Unbinder {
  private PickRoutePointActivity target;

  /**
   * Each stored view is held only so unbind can remove the listener attached to it.
   */
  private View view2131296298;

  private View view2131296399;

  private View view2131296379;

  private View view2131296515;

  private View view2131296442;

  @UiThread
  public PickRoutePointActivity_ViewBinding(PickRoutePointActivity target) {
    // With no root given, the lookup searches the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PickRoutePointActivity_ViewBinding(final PickRoutePointActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // back_button is both a field and a click target, so one lookup fills backButton and wires
    // onBackButtonClicked.
    view = Utils.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'onBackButtonClicked'");
    target.backButton = Utils.castView(view, R.id.back_button, "field 'backButton'", ImageView.class);
    view2131296298 = view;
    // Debouncing drops rapid repeat taps, so a double tap does not launch a sub-screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.input_address_btn, "method 'onAddressInputClicked'");
    view2131296399 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddressInputClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.find_station_btn, "method 'onSearchClicked'");
    view2131296379 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_on_map_btn, "method 'onShowOnMapBtnClicked'");
    view2131296515 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowOnMapBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_location_btn, "method 'onMyLocationBtnClicked'");
    view2131296442 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyLocationBtnClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PickRoutePointActivity target = this.target;
    // Clearing target first makes a repeated unbind throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.backButton = null;

    // Listeners are removed before the references are dropped, so a late click cannot reach the
    // finished activity.
    view2131296298.setOnClickListener(null);
    view2131296298 = null;
    view2131296399.setOnClickListener(null);
    view2131296399 = null;
    view2131296379.setOnClickListener(null);
    view2131296379 = null;
    view2131296515.setOnClickListener(null);
    view2131296515 = null;
    view2131296442.setOnClickListener(null);
    view2131296442 = null;
  }
}
