/*
 * ArrayAdapter over a list of ServerVehicleForecast items. VehicleForecastBanner entries become a
 * TextView or ImageView built in code. Every other item inflates vehicle_forecast_list_item and
 * shows the stop name from DataCache and the time in minutes. getView chooses the row kind from
 * the item's class, then reuses convertView only if it already has that shape.
 */
package alnolia;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import java.util.List;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerStation;
import ru.beltanix.SmartTransport.server.data.ServerVehicleForecast;
import ru.beltanix.SmartTransport.server.data.VehicleForecastBanner;

/**
 * Rows of the vehicle sheet: each next stop of the vehicle with the minutes until it gets there,
 * and the footer banner (text or picture) as the last row.
 */
public class VehicleForecastsAdapter extends ArrayAdapter {

    public final Activity activity;
    /**
     * The list is untyped; getView casts every item to ServerVehicleForecast, so any other type
     * throws ClassCastException.
     */
    public final List items;

    public VehicleForecastsAdapter(Activity activity, List items) {
        super(activity, R.layout.vehicle_forecast_list_item, items);
        this.activity = activity;
        this.items = items;
    }

    /**
     * Scales by the screen density and truncates: at density 1.5, 16 dp gives 24 px, and 10 dp
     * gives 15 px.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServerVehicleForecast forecast = (ServerVehicleForecast) items.get(position);
        if (forecast instanceof VehicleForecastBanner) {
            VehicleForecastBanner banner = (VehicleForecastBanner) forecast;
            // Banner rows and stop rows share the recycling pool, so a view is reused only when it
            // is of the matching widget type.
            if (banner.isText) {
                if (!(convertView instanceof TextView)) {
                    convertView = new TextView(activity);
                    // Padding is left 16, top 10, right 10, bottom 16 dp. The style is applied
                    // only when the view is created, because a reused TextView already carries it.
                    convertView.setPadding(dpToPx(16), dpToPx(10), dpToPx(10), dpToPx(16));
                    ((TextView) convertView).setTextColor(ContextCompat.getColor(activity, R.color.main_black));
                    ((TextView) convertView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
                ((TextView) convertView).setText(banner.text);
            } else {
                if (!(convertView instanceof ImageView)) {
                    convertView = new ImageView(activity);
                    ((ImageView) convertView).setAdjustViewBounds(true);
                }
                // The load runs after getView returns; the reused view shows the picture once
                // Glide delivers it.
                Glide.with(activity).load(banner.url).into((ImageView) convertView);
            }
            return convertView;
        }

        // The tag marks views inflated from the stop layout. The banner views built above have no
        // tag, so they are replaced here instead of reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.vehicle_forecast_list_item, parent, false);
            convertView.setTag(R.layout.vehicle_forecast_list_item);
        }
        // Looked up on each call because no holder is stored in the tag; the tag only marks the
        // layout.
        TextView stationName = convertView.findViewById(R.id.station_name);
        TextView arrivalTime = convertView.findViewById(R.id.arr_time);

        // The view drops stops the station cache does not know, so the lookup finds each one.
        ServerStation station = DataCache.getStationsByIdLazy().get(forecast.stid);
        stationName.setText(station.name);
        // Seconds to whole minutes, rounded down as on the station sheet: 119 s shows "1 мин.".
        arrivalTime.setText(String.format("%s мин.", forecast.arrt / 60));
        return convertView;
    }
}
