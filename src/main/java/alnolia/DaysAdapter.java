/*
 * Shows a fixed list of weekday check boxes in a RecyclerView. The adapter never changes the
 * selection itself. A row click passes its position to the listener, which builds the new array
 * and passes it back through updateSelection, and that redraws every row.
 */
package alnolia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ru.beltanix.SmartTransport.R;

/**
 * Weekday rows with a check box each; a tap is handed to the listener, which changes the
 * selection and hands it back through updateSelection.
 */
public class DaysAdapter extends RecyclerView.Adapter<DaysAdapter.DayViewHolder> {
    public interface OnDayClickListener {
        void onDayClick(int position);
    }

    public final String[] names;
    /**
     * Must be at least as long as names and hold no nulls, since binding unboxes each entry into
     * setChecked.
     */
    public Boolean[] selected;
    public final OnDayClickListener listener;

    public DaysAdapter(String[] names, Boolean[] selected, OnDayClickListener listener) {
        this.names = names;
        this.selected = selected;
        this.listener = listener;
    }

    /**
     * Keeps the given array itself rather than a copy, and redraws every row because it has no
     * finer change to report.
     */
    public void updateSelection(Boolean[] selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.push_day_list_item, parent, false);
        DayViewHolder holder = new DayViewHolder(v);
        // The position is read at click time, so the listener gets the row's current place; during
        // an update it can be RecyclerView.NO_POSITION (-1).
        v.setOnClickListener(view -> listener.onDayClick(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull DayViewHolder holder, int position) {
        holder.day.setText(names[position]);
        // A row's check state comes only from selected, so it shows a change only after the
        // listener hands back a new array.
        holder.day.setChecked(selected[position]);
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    static class DayViewHolder extends RecyclerView.ViewHolder {
        CheckBox day;

        DayViewHolder(View itemView) {
            super(itemView);
            day = itemView.findViewById(R.id.push_day_item_check);
        }
    }
}
