/*
 * Builds one transport_list_item row for each ServerRouteForecastAllTransport, all under the same
 * ServerRoute. Every row repeats the route label, while the state number and the arrival phrase
 * come from that row's vehicle. The array, the route and the selection are all final, so a new
 * selection needs a new adapter.
 */
package alnolia;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.server.data.ServerRoute;
import ru.beltanix.SmartTransport.server.data.ServerRouteForecastAllTransport;

/**
 * Vehicles of one route heading to a stop: route, state number and arrival time per row; the row
 * at selectedIndex is marked (-1 marks none). Taps are caught by the list's item listener.
 */
public class TransportAdapter extends RecyclerView.Adapter<TransportAdapter.TransportViewHolder> {
    public final Context context;
    public final int selectedIndex;
    public final ServerRoute route;
    public final ServerRouteForecastAllTransport[] transports;

    public TransportAdapter(Context context, int selectedIndex, ServerRoute route, ServerRouteForecastAllTransport[] transports) {
        this.context = context;
        this.selectedIndex = selectedIndex;
        this.route = route;
        this.transports = transports;
    }

    @NonNull
    @Override
    public TransportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context and attach false, leaving the RecyclerView to add the
        // row.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.transport_list_item, parent, false);
        return new TransportViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull TransportViewHolder holder, int position) {
        ServerRouteForecastAllTransport transport = transports[position];
        holder.routeName.setText(route.type + route.number);
        holder.gosNumber.setText(transport.gos_num);
        // arrt goes to TimeFormatter as seconds, which rounds it up: 90 gives the two-minute form.
        holder.arrivalTime.setText(TimeFormatter.format(context, transport.arrt));

        // a recycled row may have been the selected one
        boolean selected = position == selectedIndex;
        holder.itemView.setSelected(selected);
        holder.itemView.setBackgroundResource(selected ? R.color.push_item_selected : R.color.white);
        // Bold and normal are both set explicitly. With selectedIndex -1, every row gets a white
        // background and normal weight.
        holder.gosNumber.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public int getItemCount() {
        return transports.length;
    }

    /**
     * Finds the three text views once per holder, so each bind only sets content.
     */
    static class TransportViewHolder extends RecyclerView.ViewHolder {
        TextView routeName;
        TextView gosNumber;
        TextView arrivalTime;

        TransportViewHolder(View itemView) {
            super(itemView);
            routeName = itemView.findViewById(R.id.transport_route_name);
            gosNumber = itemView.findViewById(R.id.transport_gos_num);
            arrivalTime = itemView.findViewById(R.id.transport_arr_time);
        }
    }
}
