/*
 * Binds a VehicleForecastsView's bottom sheet: the forecast list, the route name, description and
 * type icon, and a route favourite icon whose clicks call onFavClick. unbind clears these five
 * fields, removes the one listener and nulls target, so a second call throws.
 */
package ru.beltanix.SmartTransport.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import alnolia.DebouncingOnClickListener;
import alnolia.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import ru.beltanix.SmartTransport.R;

public class VehicleForecastsView_ViewBinding implements Unbinder {
  public VehicleForecastsView target;

  /**
   * The only clickable view is kept here, so unbind can remove its listener.
   */
  public View viewRouteFav;

  @UiThread
  public VehicleForecastsView_ViewBinding(final VehicleForecastsView target, View source) {
    this.target = target;

    View view;
    target.sheetForecastsList = Utils.findRequiredViewAsType(source, R.id.lvVehicleForecasts, "field 'sheetForecastsList'", ListView.class);
    target.sheetRouteName = Utils.findRequiredViewAsType(source, R.id.bottom_route_name, "field 'sheetRouteName'", TextView.class);
    target.sheetRouteDescription = Utils.findRequiredViewAsType(source, R.id.bottom_route_description, "field 'sheetRouteDescription'", TextView.class);
    target.sheetRouteType = Utils.findRequiredViewAsType(source, R.id.bottom_route_type, "field 'sheetRouteType'", ImageView.class);
    // The favourite icon is cast to ImageView. Its listener is the only one attached in this
    // binding.
    target.sheetRouteFav = Utils.castView(view = Utils.findRequiredView(source, R.id.bottom_sheet_route_fav, "field 'sheetRouteFav' and method 'onFavClick'"), R.id.bottom_sheet_route_fav, "field 'sheetRouteFav'", ImageView.class);
    viewRouteFav = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFavClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleForecastsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind throws at the check instead of touching the
    // fields again.
    this.target = null;

    target.sheetForecastsList = null;
    target.sheetRouteName = null;
    target.sheetRouteDescription = null;
    target.sheetRouteType = null;
    target.sheetRouteFav = null;

    // The listener holds the captured target, so removing it keeps the view from holding on to the
    // VehicleForecastsView.
    viewRouteFav.setOnClickListener(null);
    viewRouteFav = null;
  }
}
