/*
 * Binds a StationForecastsView's bottom sheet to its fields: the forecast list, the station name,
 * description and type icon, the empty text, the toolbar, the spinner and three clickable views.
 * The station favourite icon calls onFavClick, the refresh text calls onRefreshClicked, and the
 * favourite routes text calls onFavClicked. unbind clears the view's fields, detaches the three
 * listeners and nulls target, so a second unbind throws.
 */
package ru.beltanix.SmartTransport.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import alnolia.DebouncingOnClickListener;
import alnolia.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import ru.beltanix.SmartTransport.R;

public class StationForecastsView_ViewBinding implements Unbinder {
  public StationForecastsView target;

  /**
   * These three fields hold only the clickable views, so unbind can reach them to remove their
   * listeners.
   */
  public View viewStationFav;

  public View viewRefresh;

  public View viewFavRoutes;

  @UiThread
  public StationForecastsView_ViewBinding(final StationForecastsView target, View source) {
    this.target = target;

    View view;
    // lvStationForecasts is the station list id. The vehicle binding in this package uses
    // lvVehicleForecasts for its own list.
    target.sheetForecastsList = Utils.findRequiredViewAsType(source, R.id.lvStationForecasts, "field 'sheetForecastsList'", ListView.class);
    target.sheetStationName = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_station_name, "field 'sheetStationName'", TextView.class);
    target.sheetStationDescription = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_station_description, "field 'sheetStationDescription'", TextView.class);
    target.sheetStationType = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_station_type, "field 'sheetStationType'", ImageView.class);
    // This listener calls onFavClick, a different handler from the onFavClicked method used for
    // fav_routes further down.
    target.sheetStationFav = Utils.castView(view = Utils.findRequiredView(source, R.id.bottom_sheet_station_fav, "field 'sheetStationFav' and method 'onFavClick'"), R.id.bottom_sheet_station_fav, "field 'sheetStationFav'", ImageView.class);
    viewStationFav = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFavClick();
      }
    });
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.emptyText, "field 'emptyText'", TextView.class);
    // toolbar is looked up without a type, so the field receives a plain View and no cast is done.
    target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.forecastSpinner = Utils.findRequiredViewAsType(source, R.id.forecast_title_spinner, "field 'forecastSpinner'", Spinner.class);
    // A TextView is made clickable here. Its lookup description names both the refreshText field
    // and the onRefreshClicked method.
    target.refreshText = Utils.castView(view = Utils.findRequiredView(source, R.id.refresh, "field 'refreshText' and method 'onRefreshClicked'"), R.id.refresh, "field 'refreshText'", TextView.class);
    viewRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRefreshClicked();
      }
    });
    target.favFilter = Utils.castView(view = Utils.findRequiredView(source, R.id.fav_routes, "field 'favFilter' and method 'onFavClicked'"), R.id.fav_routes, "field 'favFilter'", TextView.class);
    viewFavRoutes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFavClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StationForecastsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means any later unbind call fails at the check above.
    this.target = null;

    target.sheetForecastsList = null;
    target.sheetStationName = null;
    target.sheetStationDescription = null;
    target.sheetStationType = null;
    target.sheetStationFav = null;
    target.emptyText = null;
    target.toolbar = null;
    target.forecastSpinner = null;
    target.refreshText = null;
    target.favFilter = null;

    // Each listener captured target, so removing it ends the link from the view back to the
    // StationForecastsView.
    viewStationFav.setOnClickListener(null);
    viewStationFav = null;
    viewRefresh.setOnClickListener(null);
    viewRefresh = null;
    viewFavRoutes.setOnClickListener(null);
    viewFavRoutes = null;
  }
}
