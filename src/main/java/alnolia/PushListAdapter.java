/*
 * Shows a list of push subscriptions, and in edit mode lets rows be selected through their check
 * boxes. Each bind resolves route and station names from DataCache and falls back to raw ids. A
 * repeating push shows a time window from ISO-style durations plus a weekday mask; a one-off push
 * shows one from date-time strings. The selection lives in each Push's enabled flag, so the list
 * given to setPushes also holds the selection state shared with the caller.
 */
package alnolia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.push.data.Push;
import ru.beltanix.SmartTransport.push.view.RepeatView;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerRoute;
import ru.beltanix.SmartTransport.server.data.ServerStation;

/**
 * The user's pushes, one row each: route (or vehicle), station, time, weekdays and notify type.
 * In edit mode every row has a check box; the selection is kept in Push.enabled.
 */
public class PushListAdapter extends RecyclerView.Adapter<PushListAdapter.PushViewHolder> {
    /**
     * Needs both hours and minutes: "PT45M" does not match, so timeOfDay shows it unchanged.
     */
    public static final Pattern DURATION = Pattern.compile("PT(\\d+)H(\\d+)M");

    public final Context context;
    // the weekday names in the bit order of RepeatView.getSelectedDay
    public final String[] dayNames;
    public ArrayList<Push> pushes = new ArrayList<>();
    public boolean editMode;

    public PushListAdapter(Context context) {
        this.context = context;
        // A RepeatView is created here only to read dayShortNames; it is not kept or shown.
        this.dayNames = new RepeatView(context).dayShortNames;
    }

    public void setPushes(ArrayList<Push> pushes) {
        // Keeps the caller's list by reference and does not notify; the selection methods below
        // write into the same Push objects.
        this.pushes = pushes;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isSelected(int position) {
        return pushes.get(position).enabled;
    }

    public void setSelected(boolean selected, int position) {
        pushes.get(position).enabled = selected;
        notifyItemChanged(position);
    }

    public boolean isAllSelected() {
        for (Push p : pushes) {
            if (!p.enabled)
                return false;
        }
        // An empty list counts as all selected.
        return true;
    }

    public void selectAll() {
        // Unlike setSelected, selectAll and unselectAll do not notify, so the caller must refresh
        // the list to show the new check states.
        for (Push p : pushes) {
            p.enabled = true;
        }
    }

    public void unselectAll() {
        for (Push p : pushes) {
            p.enabled = false;
        }
    }

    @NonNull
    @Override
    public PushViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.push_list_item, parent, false);
        return new PushViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull PushViewHolder holder, int position) {
        Push push = pushes.get(position);

        if (push.routeId != null) {
            ServerRoute route = DataCache.getRoutesByIdLazy().get(push.routeId);
            // The route label is type and number joined with no separator, or the raw routeId when
            // the route is not cached.
            holder.route.setText(route != null ? route.type + route.number : String.valueOf(push.routeId));
        } else {
            holder.route.setText(context.getString(R.string.push_vehicle, push.objId));
        }

        ServerStation station = DataCache.getStationsByIdLazy().get(push.stationId);
        holder.station.setText(station != null ? station.name : String.valueOf(push.stationId));

        // A days mask marks a repeating push; otherwise the push is one-off and its dates give the
        // times.
        if (push.days != null) {
            // periodic: times of day and weekdays
            holder.time.setText(timeOfDay(push.startTime) + " – " + timeOfDay(push.endTime));
            holder.days.setText(daysText(push.days));
            holder.days.setVisibility(View.VISIBLE);
        } else {
            holder.time.setText(timeOfDate(push.startDate) + " – " + timeOfDate(push.endDate));
            // GONE rather than INVISIBLE, so a one-off row collapses the weekday line.
            holder.days.setVisibility(View.GONE);
        }

        // notifyType is used directly as an index into the notif_type string array.
        String type = context.getResources().getStringArray(R.array.notif_type)[push.notifyType];
        // arrivalSeconds is divided down to whole minutes, so 150 gives 2.
        if (push.arrivalSeconds != null)
            type = type + ": " + context.getString(R.string.push_minutes, push.arrivalSeconds / 60);
        holder.notifyType.setText(type);

        holder.check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Set even while the box is hidden, so the check state is already right when edit mode
        // shows it.
        holder.check.setChecked(push.enabled);
    }

    @Override
    public int getItemCount() {
        return pushes.size();
    }

    /**
     * "PT7H5M" → "7:05"; other text is shown as it is.
     */
    public static String timeOfDay(String duration) {
        if (duration == null)
            return "";
        Matcher m = DURATION.matcher(duration);
        if (!m.matches())
            return duration;
        // For example, "PT12H30M" gives "12:30" and "PT0H5M" gives "0:05"; the minutes are padded
        // to two digits.
        return String.format("%1d:%02d", Integer.valueOf(m.group(1)), Integer.valueOf(m.group(2)));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" → "HH:mm".
     */
    public static String timeOfDate(String date) {
        // A string shorter than 16 characters cannot hold the hour and minute, so it is returned
        // unchanged; null becomes an empty string.
        if (date == null || date.length() < 16)
            return date == null ? "" : date;
        // Characters 11 to 15 are the HH:mm part that follows the date and the space.
        return date.substring(11, 16);
    }

    /**
     * Bit i of the mask stands for dayNames[i].
     */
    public String daysText(int days) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < dayNames.length; i++) {
            // For example, days = 5 sets bits 0 and 2 and gives dayNames[0] + ", " + dayNames[2].
            // Bits at or above dayNames.length are ignored.
            if ((days & (1 << i)) != 0) {
                if (sb.length() > 0)
                    sb.append(", ");
                sb.append(dayNames[i]);
            }
        }
        return sb.toString();
    }

    static class PushViewHolder extends RecyclerView.ViewHolder {
        CheckBox check;
        TextView route;
        TextView station;
        TextView time;
        TextView days;
        TextView notifyType;

        PushViewHolder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.push_item_check);
            route = itemView.findViewById(R.id.push_item_route);
            station = itemView.findViewById(R.id.push_item_station);
            time = itemView.findViewById(R.id.push_item_time);
            days = itemView.findViewById(R.id.push_item_days);
            notifyType = itemView.findViewById(R.id.push_item_notify_type);
        }
    }
}
