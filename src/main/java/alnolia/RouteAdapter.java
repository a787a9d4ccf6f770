/*
 * Adapter for a RecyclerView of routes that can be narrowed by spoken or typed text. allRoutes
 * keeps the full list from the constructor and routes holds the subset on screen. filter swaps
 * routes and redraws. Every row's text comes from routeText, which serves both the display and the
 * fallback match. Station names are looked up in DataCache at bind time, so rows show whatever
 * that cache holds at that moment.
 */
package alnolia;

import android.content.Context;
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
import ru.beltanix.SmartTransport.server.data.ServerRoute;
import ru.beltanix.SmartTransport.server.data.ServerStation;

/**
 * Routes of the voice-guided mode, one row "№ N: от A до B" each; filter narrows the rows to a
 * spoken route.
 */
public class RouteAdapter extends RecyclerView.Adapter<RouteAdapter.RouteViewHolder> {
    /**
     * This is the same list object as routes until the first successful non-empty filter. Neither
     * list is copied, so the caller's later changes to the passed list show in both.
     */
    public final List<ServerRoute> allRoutes;
    public final String fromWord;
    public final String toWord;
    /**
     * getItemCount and onBindViewHolder read this list. After a match it is a fresh ArrayList, and
     * after an empty query it is allRoutes again.
     */
    public List<ServerRoute> routes;

    public RouteAdapter(Context context, List<ServerRoute> routes, String fromWord, String toWord) {
        this.allRoutes = routes;
        this.fromWord = fromWord;
        this.toWord = toWord;
        this.routes = routes;
    }

    /**
     * The rows now shown, in their order on screen.
     */
    public List<ServerRoute> getRoutes() {
        return routes;
    }

    /**
     * Keeps the routes whose number is a word of the text ("маршрут 18а"); failing that, the rows
     * that contain the text. "" shows every route. Returns false, and keeps the rows, when
     * nothing matches.
     */
    public boolean filter(String text) {
        // Case is folded with the device locale on both sides, so "18А" and "18а" compare equal.
        String query = text.trim().toLowerCase(Locale.getDefault());
        if (query.isEmpty()) {
            routes = allRoutes;
            notifyDataSetChanged();
            return true;
        }
        // For example, "маршрут 18а" splits into ["маршрут", "18а"]. Route number "18А" lowercases
        // to "18а" and matches exactly, while a route numbered "18" does not match in this pass.
        List<String> words = Arrays.asList(query.split("\\s+"));
        List<ServerRoute> found = new ArrayList<>();
        for (ServerRoute route : allRoutes) {
            if (words.contains(route.number.toLowerCase(Locale.getDefault())))
                found.add(route);
        }
        // The substring pass runs only when no number matched. It searches the whole row text,
        // including "№", the from and to words and the station names.
        if (found.isEmpty()) {
            for (ServerRoute route : allRoutes) {
                if (routeText(route).toLowerCase(Locale.getDefault()).contains(query))
                    found.add(route);
            }
        }
        // routes and the display stay untouched, so the caller can report no match while the old
        // rows remain.
        if (found.isEmpty())
            return false;
        routes = found;
        notifyDataSetChanged();
        return true;
    }

    public String routeText(ServerRoute route) {
        // An id missing from the lazily built station map leaves from or to null, which selects
        // the name-only text below.
        ServerStation from = DataCache.getStationsByIdLazy().get(route.from_station_id);
        ServerStation to = DataCache.getStationsByIdLazy().get(route.to_station_id);
        // без конечных остановок (не подмаршрут) - только название маршрута
        if (from == null || to == null)
            return "№ " + route.number + ": " + route.name;
        return "№ " + route.number + ": " + fromWord + " " + from.name + " " + toWord + " " + to.name;
    }

    @NonNull
    @Override
    public RouteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.impaired_list_item, parent, false);
        return new RouteViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RouteViewHolder holder, int position) {
        holder.text.setText(routeText(routes.get(position)));
    }

    @Override
    public int getItemCount() {
        return routes.size();
    }

    static class RouteViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        RouteViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.impaired_item_text);
        }
    }
}
