/*
 * Adapter for a fixed set of minute choices that keeps one selected position, which drives each
 * cell's text, background and colour. Clicks and selectMinutes both move the selection and rebind
 * every cell. The owner learns of a tap through OnMinutesSelectedListener and reads the value with
 * getSelectedMinutes.
 */
package alnolia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ru.beltanix.SmartTransport.R;

/**
 * Grid of preset minutes before arrival. A tapped cell becomes the selection and the listener
 * is told; -1 selects none (the minutes are then typed by hand). The grid stays empty until the
 * column count is known.
 */
public class MinutesAdapter extends RecyclerView.Adapter<MinutesAdapter.MinutesViewHolder> {
    public interface OnMinutesSelectedListener {
        void onMinutesSelected();
    }

    public static final int[] MINUTES = {3, 5, 10, 15, 20, 30};

    public final Context context;
    public final OnMinutesSelectedListener listener;
    /**
     * Index into MINUTES, or -1 for none; it starts at 0, so 3 minutes is selected until something
     * changes it.
     */
    public int selectedPosition = 0;
    /**
     * Zero hides every cell. setColumnCount does not notify, so it must be called before the first
     * layout or be followed by a notify call.
     */
    public int columnCount = 0;

    public MinutesAdapter(Context context, OnMinutesSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void selectMinutes(int position) {
        selectedPosition = position;
        // A full rebind is needed because both the old and the new selected cell change their
        // look.
        notifyDataSetChanged();
    }

    /**
     * The selected minutes, or -1 when no cell is selected.
     */
    public int getSelectedMinutes() {
        // For example, position 2 gives MINUTES[2] = 10.
        return selectedPosition == -1 ? -1 : MINUTES[selectedPosition];
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    @NonNull
    @Override
    public MinutesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.push_minutes_item, parent, false);
        MinutesViewHolder holder = new MinutesViewHolder(v);
        v.setOnClickListener(view -> {
            // The listener runs after the selection has changed, so getSelectedMinutes already
            // returns the tapped value.
            selectMinutes(holder.getAdapterPosition());
            listener.onMinutesSelected();
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MinutesViewHolder holder, int position) {
        boolean selected = position == selectedPosition;
        holder.minutes.setText(context.getString(R.string.push_minutes, MINUTES[position]));
        holder.minutes.setSelected(selected);
        holder.minutes.setBackgroundResource(selected ? R.drawable.push_btn_active : R.drawable.push_btn_inactiv);
        holder.minutes.setTextColor(context.getResources().getColor(selected ? R.color.white : R.color.main_black));
    }

    @Override
    public int getItemCount() {
        return columnCount == 0 ? 0 : MINUTES.length;
    }

    static class MinutesViewHolder extends RecyclerView.ViewHolder {
        TextView minutes;

        MinutesViewHolder(View itemView) {
            super(itemView);
            minutes = itemView.findViewById(R.id.push_minutes_item_text);
        }
    }
}
