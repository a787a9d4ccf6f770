/*
 * Shows a fixed string array as push_string_list_item rows and highlights one row by index. The
 * array and the selected index are both final, so changing the selection means building a new
 * adapter.
 */
package alnolia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ru.beltanix.SmartTransport.R;

/**
 * Rows of text for a choice dialog; the row at selectedPos is marked. Taps are caught by the
 * list's item listener.
 */
public class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.StringViewHolder> {
    /**
     * An index outside 0 to items.length - 1, for example -1, highlights no row.
     */
    public final int selectedPos;
    public final String[] items;

    public StringListAdapter(int selectedPos, String[] items) {
        this.selectedPos = selectedPos;
        this.items = items;
    }

    @NonNull
    @Override
    public StringViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.push_string_list_item, parent, false);
        return new StringViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull StringViewHolder holder, int position) {
        holder.text.setText(items[position]);
        // Both the selected state and the background are set on every bind, because a recycled
        // holder may still carry the highlight of the row it showed before. For example, with
        // selectedPos 2, row 2 gets push_item_selected and every other row gets white.
        holder.itemView.setSelected(position == selectedPos);
        holder.itemView.setBackgroundResource(position == selectedPos ? R.color.push_item_selected : R.color.white);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    static class StringViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        StringViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.push_string_item_text);
        }
    }
}
