/*
 * Adapter for a RecyclerView of one route's stops, narrowed by text. allStations wraps the
 * constructor's array and stations holds the subset on screen. filter replaces stations and
 * redraws. Each row shows the name DataCache holds for that stop's station_id at bind time.
 */
package alnolia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerRouteStation;
import ru.beltanix.SmartTransport.server.data.ServerStation;

/**
 * Stops of a route in their order, one row with the stop name each; filter narrows the rows to a
 * spoken stop name.
 */
public class RouteStationAdapter extends RecyclerView.Adapter<RouteStationAdapter.StationViewHolder> {
    public final List<ServerRouteStation> allStations;
    public List<ServerRouteStation> stations;

    public RouteStationAdapter(ServerRouteStation[] stations) {
        // Arrays.asList wraps the array without copying, so later writes to the array show in the
        // rows. The list is also fixed-size.
        this.allStations = Arrays.asList(stations);
        this.stations = allStations;
    }

    /**
     * The stop of the row now shown at this position.
     */
    public ServerRouteStation getStation(int position) {
        // The position refers to the filtered list, so the same position can give a different stop
        // after filter.
        return stations.get(position);
    }

    /**
     * Keeps the stops whose name contains the text, case aside; "" shows every stop. Returns
     * false, and keeps the rows, when nothing matches.
     */
    public boolean filter(String text) {
        // There is no separate empty-query branch: "" is contained in every name, so every stop is
        // kept. With no stops at all, even "" returns false.
        String query = text.trim().toLowerCase(Locale.getDefault());
        List<ServerRouteStation> found = new ArrayList<>();
        for (ServerRouteStation station : allStations) {
            if (stationName(station).toLowerCase(Locale.getDefault()).contains(query))
                found.add(station);
        }
        if (found.isEmpty())
            return false;
        stations = found;
        notifyDataSetChanged();
        return true;
    }

    public static String stationName(ServerRouteStation station) {
        ServerStation s = DataCache.getStationsByIdLazy().get(station.station_id);
        // An unknown station gives an empty row, which matches only the empty query.
        return (s == null) ? "" : s.name;
    }

    @NonNull
    @Override
    public StationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.impaired_list_item, parent, false);
        return new StationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull StationViewHolder holder, int position) {
        holder.text.setText(stationName(stations.get(position)));
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    static class StationViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        StationViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.impaired_item_text);
        }
    }
}
