/*
 * Fills a station forecast list with two kinds of rows: banner rows (plain text or an image loaded
 * with Glide) and forecast rows that show a route label, up to three arrival times with low-floor
 * or wifi icons, and a notification bell. Tapping a forecast row asks for the notification
 * permission. It then either stops StationForecastService for the route in selectedRid or opens a
 * dialog that starts the service for the tapped route, and reports the new rid to the listener.
 * selectedRid and titleType are shared state read by every getView call; their setters redraw the
 * list.
 */
package ru.beltanix.SmartTransport.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import alnolia.AccessibilityUtils;
import alnolia.SpinnerStringAdapter;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;

import java.util.List;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.main.data.ComplexForecasts;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerRoute;
import ru.beltanix.SmartTransport.server.data.ServerRouteForecastAllTransport;
import ru.beltanix.SmartTransport.server.data.ServerStation;
import ru.beltanix.SmartTransport.server.data.StationForecastBanner;
import ru.beltanix.SmartTransport.service.StationForecastService;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

public class MyStationForecastsArrayAdapter extends ArrayAdapter {

  /**
   * Chooses what a forecast row shows after its first arrival time: NEXT shows extra arrival
   * cards, DIRECTION shows the item's where text, NOW shows its last text.
   */
  public ForecastTitleType titleType = ForecastTitleType.NEXT;
  public final Activity activity;
  public final List        items;
  public final boolean     withHeaders;
  /**
   * Route id whose notification is treated as running; getView highlights its bell and
   * requestNotify stops instead of adding when it is tapped again.
   */
  public       int         selectedRid;
  /**
   * Empty unless withHeaders; used only as a spoken prefix in the dialog's content descriptions.
   */
  public final String      routePrefix;
  public final String      stationPrefix;
  public PermissionRequester permissionRequester;
  public final OnRouteNotifyListener routeNotifyListener;

  /**
   * The prefixes are resolved once here, so changing withHeaders later is impossible because the
   * field is final.
   */
  public MyStationForecastsArrayAdapter(final Activity activity, final List items, final boolean withHeaders, final OnRouteNotifyListener onRouteNotifyListener, final int selectedRid, PermissionRequester permissionRequester) {
    super(activity, R.layout.station_forecast_list_item, items);
    this.permissionRequester = permissionRequester;
    this.activity = activity;
    this.items = items;
    this.withHeaders = withHeaders;
    this.selectedRid = selectedRid;
    if (withHeaders) {
      routePrefix = activity.getString(R.string.route_) + " ";
      stationPrefix = activity.getString(R.string.station_) + " ";
    } else {
      routePrefix = "";
      stationPrefix = "";
    }
    this.routeNotifyListener = onRouteNotifyListener;
  }

  /**
   * applyDimension returns a float and the cast truncates, e.g. 10dp at density 1.5 gives 15.0 and
   * so 15px, and 16dp at density 2 gives 32px.
   */
  public final int dpToPx(int dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
  }

  /**
   * Every tap goes through the POST_NOTIFICATIONS request first; a denial only calls stop on the
   * requester and nothing else happens.
   */
  public final void requestNotify(Context c, final ComplexForecasts dt, final ServerRoute route) {
    permissionRequester.load(Manifest.permission.POST_NOTIFICATIONS, new PermissionRequester.PermissionListener() {
      @Override
      public void onPermissionDenied() {
        permissionRequester.stop();
      }
      @Override
      public void onPermissionGranted() {
        // A route missing from the cache gives no action.
        if (route == null) return;
        SettingsStorage.getCityCode();
        // Tapping the already selected route toggles it off: the service gets a close extra and
        // the listener receives -1 as the rid.
        if (dt.rid == selectedRid) {
          //запущено
          final Intent intent = new Intent(c, StationForecastService.class);
          intent.putExtra("close", true);
          c.startService(intent);
          if (withHeaders)
            AccessibilityUtils.showMessage(c, R.string.notif_off);
          routeNotifyListener.onRouteNotifyChanged(-1);
        } else {
          // Any other rid opens the add dialog, even while another route is selected.
          showAddDialog(c, dt, route);
        }
      }
    });
  }

  @Override
  public View getView(final int position, View convertView, final ViewGroup parent) {
    // Every item must be a ComplexForecasts, since the cast runs before the banner check.
    ComplexForecasts dt = (ComplexForecasts) items.get(position);
    // Banner rows are bare TextView or ImageView widgets with no ViewHolder, and a recycled view
    // is reused only when it is the same widget class.
    if (dt instanceof StationForecastBanner) {
      StationForecastBanner ad = (StationForecastBanner) dt;
      if (ad.isText) {
        if (convertView == null || !(convertView instanceof TextView)) {
          convertView = new TextView(activity);
          convertView.setPadding(dpToPx(16), dpToPx(10), dpToPx(10), dpToPx(16));
          convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
          ((TextView) convertView).setTextColor(ContextCompat.getColor(getContext(), R.color.main_black));
          ((TextView) convertView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        ((TextView) convertView).setText(ad.text);
      } else {
        if (convertView == null || !(convertView instanceof ImageView)) {
          convertView = new ImageView(activity);
          convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
          ((ImageView) convertView).setAdjustViewBounds(true);
        }
        // The image loads asynchronously into the reused view, so a recycled image row shows the
        // new url once Glide delivers it.
        Glide.with(activity)
            .load(ad.url)
            .into((ImageView) convertView);
      }
      return convertView;
    }
    ViewHolder vh = null;
    // A recycled banner row (TextView or ImageView) has no ViewHolder, so it gets a fresh inflate
    // like a null view.
    if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
      convertView = activity.getLayoutInflater().inflate(R.layout.station_forecast_list_item, parent, false);
      vh = new ViewHolder();
      vh.routeName = (TextView) convertView.findViewById(R.id.route_name);
      vh.arrTimeNear = (TextView) convertView.findViewById(R.id.arr_time_near);
      vh.disabledImage0 = (ImageView) convertView.findViewById(R.id.disabled_image_0);
      vh.wifiImage0 = (ImageView) convertView.findViewById(R.id.wifi_image_0);
      vh.arrTime1 = (TextView) convertView.findViewById(R.id.arr_time_1);
      vh.arrTime2 = (TextView) convertView.findViewById(R.id.arr_time_2);
      vh.disabledImage1 = (ImageView) convertView.findViewById(R.id.disabled_image_1);
      vh.disabledImage2 = (ImageView) convertView.findViewById(R.id.disabled_image_2);
      vh.wifiImage1 = (ImageView) convertView.findViewById(R.id.wifi_image_1);
      vh.wifiImage2 = (ImageView) convertView.findViewById(R.id.wifi_image_2);
      vh.forecastCard1 = (FrameLayout) convertView.findViewById(R.id.forecast_card_1);
      vh.forecastCard2 = (FrameLayout) convertView.findViewById(R.id.forecast_card_2);
      vh.forecastCardsBlock = (LinearLayout) convertView.findViewById(R.id.forecast_cards_block);
      vh.arrInfo = (TextView) convertView.findViewById(R.id.arr_info);
      vh.stationNotifyButton = (ImageView) convertView.findViewById(R.id.btStationNotify);
      vh.root = convertView;
      convertView.setTag(vh);
    } else {
      vh = (ViewHolder) convertView.getTag();
    }
    final ServerRoute route;
    {
      // The bell icon and its spoken description must be set on every bind, because a recycled row
      // may come from the selected route.
      if (dt.rid == selectedRid) {
        vh.stationNotifyButton.setImageResource(R.drawable.ic_main_alert_selected);
        vh.stationNotifyButton.setContentDescription(getContext().getResources().getString(R.string.station_notify_impaired_on));
      } else {
        vh.stationNotifyButton.setImageResource(R.drawable.ic_main_alert);
        vh.stationNotifyButton.setContentDescription(getContext().getResources().getString(R.string.station_notify_impaired));
      }
    }
    // All icons start hidden on each bind because a recycled row keeps the visibility of the item
    // it showed before.
    vh.disabledImage0.setVisibility(View.GONE);
    vh.disabledImage1.setVisibility(View.GONE);
    vh.disabledImage2.setVisibility(View.GONE);

    vh.wifiImage0.setVisibility(View.GONE);
    vh.wifiImage1.setVisibility(View.GONE);
    vh.wifiImage2.setVisibility(View.GONE);

    // The route lookup may return null; the label and background are then not touched, and the
    // null route is still passed to the click handlers.
    route = DataCache.getRoutesByIdLazy().get(dt.rid);
    if (route != null) {
      vh.routeName.setText(route.type + "-" + route.number);
      // Two spellings of each vehicle type share one background; any other type falls back to the
      // bus background.
      switch (route.type) {
        case "А":
        case "Ав":
          vh.routeName.setBackgroundResource(R.drawable.bus_item_bg);
          break;
        case "М":
        case "Мт":
          vh.routeName.setBackgroundResource(R.drawable.marsh_item_bg);
          break;
        case "Т":
        case "Тб":
          vh.routeName.setBackgroundResource(R.drawable.troll_item_bg);
          break;
        case "Тр":
        case "Тм":
          vh.routeName.setBackgroundResource(R.drawable.tram_item_bg);
          break;
        default:
          vh.routeName.setBackgroundResource(R.drawable.bus_item_bg);
          break;
      }
    }

    // The extra cards and the info text also start hidden, and the code below turns on only what
    // this item needs.
    vh.forecastCardsBlock.setVisibility(View.GONE);
    vh.arrInfo.setVisibility(View.GONE);
    vh.forecastCard1.setVisibility(View.GONE);
    vh.forecastCard2.setVisibility(View.GONE);

    boolean bigScreen = false;
    boolean isDriverReachedEndPoint = false;
    // Index 0 is the nearest vehicle, so all three lists must have at least one entry. Arrival
    // seconds are integer-divided by 60, e.g. 185 seconds shows as "3 мин.".
    if (dt.state_id.get(0) == ServerRouteForecastAllTransport.STATE_VEHICLE_ON_END_POINT) {
      vh.arrTimeNear.setText(activity.getString(R.string.on_end_point_short));
      isDriverReachedEndPoint = true;
    } else {
      vh.arrTimeNear.setText(String.format("%s мин.", Integer.toString(dt.arrtimes.get(0) / 60)));
    }
    // The low-floor icon wins over wifi, so at most one of the two icons shows per slot.
    if (dt.low_floor.get(0))
      vh.disabledImage0.setVisibility(View.VISIBLE);
    if (dt.wifi.get(0) && !dt.low_floor.get(0))
      vh.wifiImage0.setVisibility(View.VISIBLE);

    // Extra cards appear only in NEXT mode and only when the first vehicle is not at the end
    // point.
    if (titleType == ForecastTitleType.NEXT && isDriverReachedEndPoint == false) {
      vh.forecastCardsBlock.setVisibility(View.VISIBLE);
      // The second card needs at least two entries in arrtimes, wifi and low_floor; with fewer,
      // the card block shows but stays empty.
      if (dt.arrtimes.size() > 1 && dt.wifi.size() > 1 && dt.low_floor.size() > 1) {
        vh.forecastCard1.setVisibility(View.VISIBLE);

        if (dt.state_id.get(1) == ServerRouteForecastAllTransport.STATE_VEHICLE_ON_END_POINT) {
          vh.arrTime1.setText(activity.getString(R.string.on_end_point_short));
          // A second vehicle at the end point also blocks the third card below.
          isDriverReachedEndPoint = true;
        } else {
          vh.arrTime1.setText(String.format("%s мин.", dt.arrtimes.get(1) / 60));
        }
        if (dt.low_floor.get(1))
          vh.disabledImage1.setVisibility(View.VISIBLE);
        if (dt.wifi.get(1) && !dt.low_floor.get(1))
          vh.wifiImage1.setVisibility(View.VISIBLE);

        // Both sides are compared in dp: the screen width in pixels and the pixel size of the
        // dimension are each divided by density. For example, a 1080px-wide screen at density 3 is
        // 360dp and counts as big only if the dimension is at most 360dp.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float dpWidth = metrics.widthPixels / metrics.density;

        if (dpWidth >= activity.getResources().getDimension(R.dimen.big_width_screen_size) / metrics.density) {
          bigScreen = true;
        }



        // The third card needs three entries in each list, no end point on the earlier vehicles,
        // and a big screen.
        if (dt.arrtimes.size() > 2 && dt.wifi.size() > 2 && dt.low_floor.size() > 2 && isDriverReachedEndPoint == false && bigScreen) {
          vh.forecastCard2.setVisibility(View.VISIBLE);

          if (dt.state_id.get(2) == ServerRouteForecastAllTransport.STATE_VEHICLE_ON_END_POINT) {
            vh.arrTime2.setText(activity.getString(R.string.on_end_point_short));
          } else {
            vh.arrTime2.setText(String.format("%s мин.", dt.arrtimes.get(2) / 60));
          }
          if (dt.low_floor.get(2))
            vh.disabledImage2.setVisibility(View.VISIBLE);
          if (dt.wifi.get(2) && !dt.low_floor.get(2))
            vh.wifiImage2.setVisibility(View.VISIBLE);
        }

      }
    } else {
      // In NEXT mode with the first vehicle at the end point, the row shows only the end-point
      // text, with no cards and no info line, but it still gets its click handlers.
      if (isDriverReachedEndPoint && titleType == ForecastTitleType.NEXT) {
        bindNotifyClick(vh, dt, route);
        return convertView;
      }

      // Only DIRECTION and NOW reach here with a text to show; the info line replaces the cards.
      vh.arrInfo.setVisibility(View.VISIBLE);
      switch (titleType) {

        case DIRECTION:
          vh.arrInfo.setText(dt.where);
          break;
        case NOW:
          vh.arrInfo.setText(dt.last);
          break;
        default:
          vh.arrInfo.setText("-");
          break;
      }
    }

    // Listeners are rebound on every bind so that a recycled row's handlers capture this
    // position's forecast and route, not the previous one.
    bindNotifyClick(vh, dt, route);
    return convertView;
  }

  /**
   * With withHeaders a plain tap on the whole row triggers the request. Without it, the bell
   * button tap and a long press on the row do the same thing, and the long press reports the event
   * as consumed.
   */
  public final void bindNotifyClick(final ViewHolder vh, final ComplexForecasts dt, final ServerRoute route) {
    if (withHeaders) {
      vh.root.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          requestNotify(view.getContext(), dt, route);
        }
      });
    } else {
      vh.stationNotifyButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          requestNotify(view.getContext(), dt, route);
        }
      });
      vh.root.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
          requestNotify(view.getContext(), dt, route);
          return true;
        }
      });
    }
  }

  /**
   * Redraws every row so the bell highlight moves to the new rid.
   */
  public void setSelectedRid(int selectedRid) {
    this.selectedRid = selectedRid;
    notifyDataSetChanged();
  }

  /**
   * Redraws every row because titleType decides which views each row shows.
   */
  public void setTitleType(ForecastTitleType type) {
    this.titleType = type;
    notifyDataSetChanged();
  }

  /**
   * Caches the child views of an inflated forecast row, stored as the row's tag; root is the row
   * itself and receives the row-level listeners.
   */
  public static class ViewHolder {
    public TextView routeName;
    public TextView arrTimeNear;
    public ImageView disabledImage0;
    public ImageView wifiImage0;
    public TextView arrTime1;
    public ImageView disabledImage1;
    public ImageView wifiImage1;
    public TextView arrTime2;
    public ImageView disabledImage2;
    public ImageView wifiImage2;
    public FrameLayout forecastCard1;
    public FrameLayout forecastCard2;
    public LinearLayout forecastCardsBlock;
    public TextView arrInfo;
    public ImageView stationNotifyButton;
    public View root;
  }

  /**
   * requestNotify calls this only after a null check, so route is non-null in the expected path,
   * and route.type and route.number are read without a further check.
   */
  public final void showAddDialog(final Context context, final ComplexForecasts dt, final ServerRoute route) {
    MaterialDialog dialog = new MaterialDialog.Builder(context)
        .customView(R.layout.dialog_add_forecast, false)
        .build();
    // The title is cleared because the custom layout carries its own station and route headers.
    dialog.setTitle("");
    dialog.getWindow().setBackgroundDrawableResource(R.color.main_white);
    View dialogView = dialog.getCustomView();
    // If the builder gives no custom view, the dialog is still shown but has no fields or button
    // wired.
    if (dialogView != null) {

      // The station name comes from a linear scan of the cached stations for dt.stationId; when
      // none matches, the name stays empty.
      String stationName = "";
      List<ServerStation> stations = DataCache.getStationsLazy();
      for (ServerStation st : stations) {
        if (st.id == dt.stationId) {
          stationName = st.name;
          break;
        }
      }

      if (withHeaders) {
        dialogView.findViewById(R.id.header_station_layout).setContentDescription(stationPrefix + stationName);
        dialogView.findViewById(R.id.header_route_layout).setContentDescription(routePrefix + route.type + "-" + route.number);
      }

      TextView tvStationName = (TextView) dialogView.findViewById(R.id.tvStationName);
      TextView tvRouteName = (TextView) dialogView.findViewById(R.id.tvRouteName);

      tvStationName.setText(stationName);
      tvRouteName.setText(route.type + "-" + route.number);


      final Spinner spinner = (Spinner) dialogView.findViewById(R.id.spCloseTime);
      spinner.setAdapter(new SpinnerStringAdapter(context, R.layout.spinner_item_right, R.array.notification_time_variants));
      // The default position 2 maps to a 30-minute close time in the switch below.
      spinner.setSelection(2);

      final CheckBox voiceCheck = (CheckBox) dialogView.findViewById(R.id.voice_check);
      // The voice checkbox is hidden below API 21, and a hidden box stays unchecked, so the voice
      // extra is false there.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        voiceCheck.setVisibility(View.VISIBLE);
      } else {
        voiceCheck.setVisibility(View.GONE);
      }

      final Button addButton = (Button) dialogView.findViewById(R.id.btAdd);
      dialog.setOnShowListener(new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialogInterface) {
          // When accessibility is on, focus moves straight to the Add button so a screen reader
          // announces it first.
          if (AccessibilityUtils.isEnabled(getContext())) {
            addButton.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
            addButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
          }
        }
      });
      addButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          final Intent intent = new Intent(context, StationForecastService.class);
          intent.putExtra("arg route name", route.type + "-" + route.number);
          // The arrival time sent is the nearest vehicle's seconds divided by 60, passed as a
          // string, e.g. 600 becomes "10".
          intent.putExtra("arg arrive time", String.valueOf(dt.arrtimes.get(0) / 60));

          intent.putExtra("arg_station", dt.stationId);
          intent.putExtra("arg_rid", dt.rid);
          intent.putExtra("arg voice msg", voiceCheck.isChecked());
          {
            int closeTime;
            int selectedPos = spinner.getSelectedItemPosition();
            // the last spinner item means no close time
            if (selectedPos != spinner.getAdapter().getCount() - 1) {
              switch (selectedPos) {
                case 0:
                  closeTime = 5;
                  break;
                case 1:
                  closeTime = 10;
                  break;
                case 2:
                  closeTime = 30;
                  break;
                case 3:
                  closeTime = 60;
                  break;
                case 4:
                  closeTime = 120;
                  break;
                default:
                  closeTime = 5;
              }
              intent.putExtra("arg_close_time", closeTime);
            }
          }
          // The spoken confirmation is given before the service starts; after that the dialog
          // closes and the listener receives this rid as the new selection.
          if (withHeaders)
            AccessibilityUtils.showMessage(context, R.string.notif_on);
          context.startService(intent);
          dialog.dismiss();
          routeNotifyListener.onRouteNotifyChanged(dt.rid);
        }
      });
    }
    dialog.show();

  }

  /**
   * Receives the rid whose notification was just started, or -1 after the selected one was
   * stopped.
   */
  public interface OnRouteNotifyListener{
    void onRouteNotifyChanged(int newRid);
  }

  /**
   * The ids match fromId, so a stored id round-trips to the same constant.
   */
  public enum ForecastTitleType {
    NEXT(0),
    DIRECTION(1),
    NOW(2);

    private final int id;

    ForecastTitleType(int id) {
      this.id = id;
    }

    /**
     * Returns a new array on each call, in the order NEXT, DIRECTION, NOW.
     */
    public static ForecastTitleType[] allTypes() {
      return new ForecastTitleType[] { NEXT, DIRECTION, NOW };
    }

    /**
     * Any id other than 1 or 2, such as 0, 7 or a negative value, falls back to NEXT.
     */
    public static ForecastTitleType fromId(int id) {
      switch (id) {
        case 1: return DIRECTION;
        case 2: return NOW;
        default: return NEXT;
      }
    }
  }

}
