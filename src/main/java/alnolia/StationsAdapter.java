/*
 * Shows ServerStation rows as card_station cards and reports taps by station id, never by
 * position. A tap on the card body or the arrow goes to OnStationClickListener. A tap on the
 * remove icon goes to OnRemoveListener and then drops the station from the shared list.
 * editModeEnabled is the only view state: every bind reads it to choose between the arrow and the
 * remove icon, so each change to it is followed by a full notifyDataSetChanged. Emptying the list
 * turns edit mode off and calls the optional OnEditFinishedListener.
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

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.server.data.ServerStation;

/**
 * Lists stations with an edit mode in which each card shows a remove button instead of the arrow.
 */
public class StationsAdapter extends RecyclerView.Adapter<StationsAdapter.StationViewHolder> {
    private final Context context;
    private List<ServerStation> stations;

    /**
     * Both listeners are called on taps without a null check, so they must be given to the
     * constructor.
     */
    private OnStationClickListener onStationClickListener;
    private OnRemoveListener onItemDeleteClickListener;
    /**
     * Starts off. It changes through setEditMode, toggleEditMode and the removal of the last item.
     */
    private boolean editModeEnabled = false;
    /**
     * Stays null until setOnEditFinishedListener is called; the remove path checks it before use.
     */
    private OnEditFinishedListener onAllItemsDeletedListener = null;

    public StationsAdapter(Context context, List<ServerStation> stations,
                          OnStationClickListener onStationClickListener,
                          OnRemoveListener onItemDeleteClickListener){
        this.context = context;
        // The list is kept by reference and is changed here when items are removed, so the
        // caller's list shrinks too.
        this.stations = stations;
        this.onItemDeleteClickListener = onItemDeleteClickListener;
        this.onStationClickListener = onStationClickListener;
    }

    @Override
    public StationViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.card_station, viewGroup, false);
        return new StationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(StationViewHolder viewHolder, int position) {
        // The listeners below are rebuilt on every bind and capture this row's station. A recycled
        // holder therefore always reports the station it shows now, not one from an earlier bind.
        final ServerStation station = stations.get(position);
        viewHolder.stationName.setText(station.name);

        viewHolder.arrowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports station.id, the same id the remove path passes to OnRemoveListener.
                onStationClickListener.onStationClick(station.id);
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode a tap on the card body does nothing; the arrow is hidden then, so
                // opening a station is not possible.
                if(!editModeEnabled) {
                    onStationClickListener.onStationClick(station.id);
                }
            }
        });
        viewHolder.removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before the local removal, so the listener still sees the
                // station in the list.
                onItemDeleteClickListener.onRemove(station.id);
                // Removes by object identity rather than by position, so a stale position from a
                // recycled holder cannot remove the wrong item.
                stations.remove(station);
                // When the last item goes, edit mode is turned off before the listener runs, so
                // the listener sees edit mode already off.
                if (stations.isEmpty()) {
                    editModeEnabled = false;
                    if(onAllItemsDeletedListener != null) {
                        onAllItemsDeletedListener.onEditFinished();
                    }
                }
                // A full refresh is needed because every visible card's remove/arrow visibility
                // depends on the mode as well as on the list.
                notifyDataSetChanged();
            }
        });


        // Both branches set both buttons, since a recycled holder may keep the visibility from its
        // last bind.
        if(isEditModeEnabled()) {
            viewHolder.removeBtn.setVisibility(View.VISIBLE);
            viewHolder.arrowBtn.setVisibility(View.GONE);
        } else {
            viewHolder.removeBtn.setVisibility(View.GONE);
            viewHolder.arrowBtn.setVisibility(View.VISIBLE);
        }

        // Type 0 gets the bus icon; any other value gets the tram icon.
        if(station.type == 0) {
            viewHolder.type.setImageResource(R.drawable.forecast_ico_bus);
        } else {
            viewHolder.type.setImageResource(R.drawable.forecast_ico_tram);
        }

        viewHolder.description.setText(station.description);
    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so removals the caller makes elsewhere show only after
        // the caller notifies the adapter.
        return stations.size();
    }

    /**
     * Every mode change rebinds all rows so the buttons swap everywhere.
     */
    public void setEditMode(boolean enable) {
        editModeEnabled = enable;
        notifyDataSetChanged();
    }

    /**
     * Flips the mode and rebinds every row. Unlike the removal path, it never calls the
     * edit-finished listener.
     */
    public void toggleEditMode() {
        editModeEnabled = !editModeEnabled;
        notifyDataSetChanged();
    }

    /**
     * Reflects the automatic switch-off when the last item is removed, as well as explicit calls.
     */
    public boolean isEditModeEnabled() {
        return editModeEnabled;
    }

    /**
     * Optional listener; null means removing the last item only leaves edit mode.
     */
    public void setOnEditFinishedListener(OnEditFinishedListener onAllItemsDeletedListener) {
        this.onAllItemsDeletedListener = onAllItemsDeletedListener;
    }

    /**
     * Finds the card's views once per holder, so each bind only sets content. If card_station
     * lacks one of these ids, the field stays null and the first bind throws.
     */
    static class StationViewHolder extends RecyclerView.ViewHolder {

        TextView stationName;
        ImageView arrowBtn;
        ImageView removeBtn;
        ImageView type;
        TextView description;

        StationViewHolder(View itemView) {
            super(itemView);
            stationName = (TextView) itemView.findViewById(R.id.station_name);
            arrowBtn = (ImageView) itemView.findViewById(R.id.arrow_btn);
            removeBtn = (ImageView) itemView.findViewById(R.id.remove_btn);
            type = (ImageView) itemView.findViewById(R.id.type);
            description = (TextView) itemView.findViewById(R.id.station_description);
        }
    }

    /**
     * Receives station.id of the row whose remove icon was tapped.
     */
    public interface OnRemoveListener {
        void onRemove(int stationId);
    }

    /**
     * Called only from the remove path when it empties the list; setEditMode and toggleEditMode
     * never call it.
     */
    public interface OnEditFinishedListener {
        void onEditFinished();
    }
}
