/*
 * Binds a list of stations to cards that show the name, description, type icon and distance in
 * metres from lat and lng. Each bind reads the station at its position from the shared list and
 * computes the distance through NearbyStationsActivity.distanceMeters. It also wires both the
 * arrow and the card to report the station id to OnStationClickListener. The adapter only reads
 * the list and never changes it.
 */
package alnolia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.menu.NearbyStationsActivity;
import ru.beltanix.SmartTransport.server.data.ServerStation;

/**
 * Shows stations near a fixed point with their distance from it; the point is set once in the
 * constructor and is not updated while the list is shown.
 */
public class NearbyStationsAdapter extends RecyclerView.Adapter<NearbyStationsAdapter.StationViewHolder> {
    private final Context context;
    /**
     * Read on every bind and on every count, so it must not be null.
     */
    private List<ServerStation> stations;

    private OnStationClickListener onStationClickListener;
    private double lat;
    private double lng;

    public NearbyStationsAdapter(Context context, double lat, double lng, List<ServerStation> stations, OnStationClickListener onStationClickListener) {
        this.context = context;
        this.lat = lat;
        this.lng = lng;
        // The list is kept by reference, so changes made by the caller appear only after a notify
        // call.
        this.stations = stations;
        // Both click handlers call it without a null check, so a listener is required.
        this.onStationClickListener = onStationClickListener;
    }

    @Override
    public StationViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating into viewGroup with attach false gives the card the parent's layout params
        // without adding it; RecyclerView adds the card itself.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.card_nearby_station, viewGroup, false);
        return new StationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(StationViewHolder viewHolder, int position) {
        // Declared final so the click listeners below can capture this station. A recycled card
        // gets fresh listeners on its next bind, so taps never report a stale id.
        final ServerStation station = stations.get(position);
        viewHolder.stationName.setText(station.name);
        // The "%d" pattern requires distanceMeters to return an integral type; a floating result
        // would throw at bind time. The default locale decides the digit characters.
        viewHolder.distance.setText(String.format(Locale.getDefault(),"%dm",NearbyStationsActivity.distanceMeters(lat,lng,station.lat0, station.lon0)));
        // The arrow and the whole card both report the same station id, so either tap opens it.
        viewHolder.arrowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStationClickListener.onStationClick(station.id);
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    onStationClickListener.onStationClick(station.id);
            }
        });

        // Type 0 gets the bus icon; any other value, including unknown ones, gets the tram icon.
        if(station.type == 0) {
            viewHolder.type.setImageResource(R.drawable.forecast_ico_bus);
        } else {
            viewHolder.type.setImageResource(R.drawable.forecast_ico_tram);
        }

        // Set on every bind, like the other fields, so no text from the card's previous station
        // stays behind.
        viewHolder.description.setText(station.description);
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    /**
     * Looks up the card's child views once, so rebinding a recycled card avoids repeated
     * findViewById calls.
     */
    static class StationViewHolder extends RecyclerView.ViewHolder {
        TextView stationName;
        TextView distance;
        ImageView arrowBtn;
        ImageView type;
        TextView description;

        StationViewHolder(View itemView) {
            super(itemView);
            stationName = (TextView) itemView.findViewById(R.id.station_name);
            distance = (TextView) itemView.findViewById(R.id.distance);
            arrowBtn = (ImageView) itemView.findViewById(R.id.arrow_btn);
            type = (ImageView) itemView.findViewById(R.id.type);
            description = (TextView) itemView.findViewById(R.id.station_description);
        }
    }
}
