/*
 * Adapter that turns a list of favourite station ids into list rows. getView reuses or inflates a
 * row, binds click handlers that report the row's station id to an optional listener, and fills
 * the texts and icon from the station cache. Each FavStation carries only an id, so everything
 * displayed depends on the cache already holding that station.
 */
package ru.beltanix.SmartTransport.fav;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.fav.data.FavStation;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerStation;

/**
 * List rows for favourite stations. Name, description and icon come from DataCache.getStationsByIdLazy(),
 * looked up by stationId.
 */
public class MyFavStationsArrayAdapter extends ArrayAdapter<FavStation> {
    /**
     * Kept as an Activity for getLayoutInflater when inflating new rows.
     */
    private final Activity context;
    private final List<FavStation> favStations;

    /**
     * Row taps report onShowStationPressed and taps on the remove icon report
     * onRemoveStationPressed, both with the station id.
     */
    interface OnRemoveStationListener {
        void onRemoveStationPressed(int stationId);
        void onShowStationPressed(int stationId);
    }

    /**
     * Null until set; while null, clicks on rows and remove icons are ignored.
     */
    private OnRemoveStationListener mListener;

    public MyFavStationsArrayAdapter(Activity context, List<FavStation> favStations) {
        super(context, R.layout.fav_station_list_item, favStations);
        this.context = context;
        this.favStations = favStations;
    }

    public void setOnRemoveStationListener(OnRemoveStationListener listener) {
        mListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            final FavStation station = getItem(position);

            if ( convertView == null ) {
                convertView = context.getLayoutInflater().inflate(R.layout.fav_station_list_item, parent, false);
            }

            // listeners are rebound every time so a recycled row reports its current station
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ( mListener != null  ) mListener.onShowStationPressed(station.stationId);
                }
            });

            ImageView removeImg = convertView.findViewById(R.id.station_remove);
            removeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ( mListener != null  ) mListener.onRemoveStationPressed(station.stationId);
                }
            });

            // When the id is missing from the cache, the name, description and icon views are left
            // as they were.
            if ( DataCache.getStationsByIdLazy().containsKey(station.stationId) ) {
                ServerStation s = DataCache.getStationsByIdLazy().get(station.stationId);


                ImageView type = (ImageView) convertView.findViewById(R.id.station_type);
                TextView name = (TextView) convertView.findViewById(R.id.station_name);
                TextView description = (TextView) convertView.findViewById(R.id.station_description);


                name.setText(s.name);
                description.setText(s.description);

                // Type 0 gets the bus icon; any other value gets the tram icon.
                if ( s.type == 0)
                    type.setImageResource(R.drawable.forecast_ico_bus);
                else
                    type.setImageResource(R.drawable.forecast_ico_tram);
            }



        } catch ( Exception ex ) {
            // Any exception is printed and the row is returned in whatever state it reached.
            ex.printStackTrace();
        }


        return convertView;
    }
}
