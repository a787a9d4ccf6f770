/*
 * Connects MenuActivity to the views under source and later undoes that connection. The
 * constructor looks up each view by id. It stores five of them in the activity's fields and gives
 * fifteen a click listener that calls a no-argument handler on the activity. Each view that gets a
 * listener is also kept in one of the public view fields here, which is unbind's only route back
 * to it. unbind is meant to follow the constructor exactly once: it clears the activity fields and
 * the listeners, and a second call throws.
 */
package ru.beltanix.SmartTransport.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import alnolia.BindingClickListener;
import alnolia.BindingUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import ru.beltanix.SmartTransport.R;

public class MenuActivity_ViewBinding implements Unbinder {
  /**
   * Fields view70 through view11 each hold one view that got a click listener, so unbind can
   * remove it; btTheme gets no listener and so has no such field.
   */
  public View view70;

  public View view71;

  public View view72;

  public View view73;

  public View view74;

  public View view53;

  public View view78;

  public View view75;

  public View view5;

  public View view4;

  public View view42;

  public View view47;

  public View view55;

  public View view61;

  public View view11;

  /**
   * Set by the constructor and nulled by unbind, which reads null here as bindings already
   * cleared.
   */
  public MenuActivity target;

  /**
   * Annotated to run on the UI thread, since it touches views and sets listeners. The handlers
   * capture the target parameter rather than this field, so nulling the field later does not
   * silence them; only removing the listeners does.
   */
  @UiThread
  public MenuActivity_ViewBinding(MenuActivity target, View source) {
    this.target = target;

    // One local is reused for every lookup, so each found view must be copied into its view field
    // before the next lookup overwrites it.
    View view;
    // cityName is both a field and a click target, so the view is found once, cast for the field,
    // then given a listener; the same pattern follows for the next three.
    view = BindingUtils.findRequiredView(source, R.id.city_name, "field 'cityName' and method 'onCityNameClicked'");
    target.cityName = BindingUtils.castView(view, R.id.city_name, "field 'cityName'", TextView.class);
    view70 = view;
    view.setOnClickListener(new BindingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCityNameClicked();
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.rate_app, "field 'rateApp' and method 'onRateAppClicked'");
    target.rateApp = BindingUtils.castView(view, R.id.rate_app, "field 'rateApp'", TextView.class);
    view71 = view;
    view.setOnClickListener(new BindingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRateAppClicked();
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.create_route, "field 'createRoute' and method 'onCreateRouteClicked'");
    target.createRoute = BindingUtils.castView(view, R.id.create_route, "field 'createRoute'", TextView.class);
    view72 = view;
    view.setOnClickListener(new BindingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateRouteClicked();
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.select_visually_impaired, "field 'impaired' and method 'onVisuallyImpairedBtnClicked'");
    target.impaired = BindingUtils.castView(view, R.id.select_visually_impaired, "field 'impaired'", TextView.class);
    view73 = view;
    view.setOnClickListener(new BindingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVisuallyImpairedBtnClicked();
      }
    });
    // btTheme is bound as an ImageView field only, with no listener, so unbind just nulls the
    // activity field.
    target.btTheme = BindingUtils.findRequiredViewAsType(source, R.id.btTheme, "field 'btTheme'", ImageView.class);
    // From here on each view serves only a click handler: the activity gets no field for it, so
    // the view field below is the only reference kept.
    view = BindingUtils.findRequiredView(source, R.id.gear_btn, "method 'onGearBtnClicked'");
    view74 = view;
    view.setOnClickListener(new BindingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGearBtnClicked();
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.select_trip_btn, "method 'onSelectTripBtnClicked'");
    view53 = view;
    view.setOnClickListener(new BindingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectTripBtnClicked();
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.favourite_trips_btn, "method 'onFavouriteTripsBtnClicked'");
    view78 = view;
    view.setOnClickListener(new BindingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFavouriteTripsBtnClicked();
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.find_favourite, "method 'onFindFavouriteClicked'");
    view75 = view;
    view.setOnClickListener(new BindingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFindFavouriteClicked();
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.find_by_keyword, "method 'onFindByKeywordClicked'");
    view5 = view;
    view.setOnClickListener(new BindingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFindByKeywordClicked();
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.find_last, "method 'onFindLastClicked'");
    view4 = view;
    view.setOnClickListener(new BindingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFindLastClicked();
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.find_nearby, "method 'onFindNearbyClicked'");
    view42 = view;
    view.setOnClickListener(new BindingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFindNearbyClicked();
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.find_on_map, "method 'onFindOnMapClicked'");
    view47 = view;
    view.setOnClickListener(new BindingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFindOnMapClicked();
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.manager_push, "method 'onManagePushClicked'");
    view55 = view;
    view.setOnClickListener(new BindingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onManagePushClicked();
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.feedback, "method 'onFeedbackClicked'");
    view61 = view;
    view.setOnClickListener(new BindingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedbackClicked();
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.systeminfo, "method 'onSystemInfoBtnClicked'");
    view11 = view;
    view.setOnClickListener(new BindingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSystemInfoBtnClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Take the target and null the field before clearing anything; a second call then sees null
    // and throws IllegalStateException instead of touching views already dropped.
    MenuActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drop the activity's references to the bound views so it no longer points into this layout.
    target.cityName = null;
    target.rateApp = null;
    target.createRoute = null;
    target.impaired = null;
    target.btTheme = null;

    // Removing each listener is what cuts the path from a click to the activity, because the
    // listeners hold it directly. For example, a tap on city_name after this line reaches no
    // handler.
    view70.setOnClickListener(null);
    view70 = null;
    view71.setOnClickListener(null);
    view71 = null;
    view72.setOnClickListener(null);
    view72 = null;
    view73.setOnClickListener(null);
    view73 = null;
    view74.setOnClickListener(null);
    view74 = null;
    view53.setOnClickListener(null);
    view53 = null;
    view78.setOnClickListener(null);
    view78 = null;
    view75.setOnClickListener(null);
    view75 = null;
    view5.setOnClickListener(null);
    view5 = null;
    view4.setOnClickListener(null);
    view4 = null;
    view42.setOnClickListener(null);
    view42 = null;
    view47.setOnClickListener(null);
    view47 = null;
    view55.setOnClickListener(null);
    view55 = null;
    view61.setOnClickListener(null);
    view61 = null;
    view11.setOnClickListener(null);
    view11 = null;
  }
}
