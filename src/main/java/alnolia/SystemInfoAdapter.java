/*
 * Binds a list of SystemInfoItem pairs to system_info_item rows, writing the caption into title
 * and the value into value. The list is held by reference, so items added to it appear once the
 * adapter is notified.
 */
package alnolia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.beltanix.SmartTransport.R;

/**
 * Rows of the system info screen, a caption over its value each.
 */
public class SystemInfoAdapter extends RecyclerView.Adapter<SystemInfoAdapter.ViewHolder> {
    public final Context context;
    public final ArrayList<SystemInfoItem> items;

    public SystemInfoAdapter(Context context, ArrayList<SystemInfoItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the adapter's own context rather than the parent's. Attach is false so that
        // RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.system_info_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reads the item at bind time, so any change to the list must be followed by a notify call
        // before the next bind.
        SystemInfoItem item = items.get(position);
        holder.title.setText(item.title);
        holder.value.setText(item.value);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up title and value once per holder, so each bind only sets text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView value;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            value = itemView.findViewById(R.id.value);
        }
    }
}
