/*
 * Adapter for a list of ServerStation rows with a search filter. performFiltering builds a match
 * list, either from a fixed special query that loads recently viewed stations through
 * SettingsStorage and DataCache, or by case-insensitive substring match on station names.
 * publishResults then rewrites displayedStations and calls notifyDataSetChanged. The superclass is
 * given the caller's list, but getCount and getItem read displayedStations, so filtering changes
 * what is shown without touching that list. getView inflates rows and binds the name, the
 * description and a bus or tram icon.
 */
package alnolia;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.main.data.ViewedStation;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerStation;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

/**
 * Station list with search filtering. allStations keeps the full copy, displayedStations backs
 * getCount and getItem, and each filter run builds its own result list. Both lists are copies, so
 * later changes to the caller's list are not seen.
 */
public class SearchStationAdapter extends ArrayAdapter {
    /**
     * Must be an Activity, because getView casts it to one to get a layout inflater.
     */
    public final Context context;
    public final List allStations;
    public final List displayedStations;
    public final int layoutResId;
    public final List suggestions;

    public SearchStationAdapter(Context context, List list) {
        super(context, R.layout.search_station_list_item, list);
        this.context = context;
        this.layoutResId = R.layout.search_station_list_item;
        this.allStations = new ArrayList(list);
        this.displayedStations = new ArrayList(list);
        this.suggestions = new ArrayList();
    }

    public static List getSuggestions(SearchStationAdapter searchStationAdapter) {
        return searchStationAdapter.suggestions;
    }

    /**
     * Used by the filter to read the unfiltered stations.
     */
    public static List getAllStations(SearchStationAdapter searchStationAdapter) {
        return searchStationAdapter.allStations;
    }

    /**
     * Used by the filter to rewrite the shown list.
     */
    public static List getDisplayedStations(SearchStationAdapter searchStationAdapter) {
        return searchStationAdapter.displayedStations;
    }

    @Override
    public ServerStation getItem(int i) {
        // Positions refer to the filtered list; an index past its size throws
        // IndexOutOfBoundsException.
        return (ServerStation) this.displayedStations.get(i);
    }

    @Override
    public int getCount() {
        return this.displayedStations.size();
    }

    @Override
    public Filter getFilter() {
        // A new filter object is created on every call; each run builds its own result
        // list.
        return new Filter() {
            @Override
            public String convertResultToString(Object obj) {
                // Returns the station name as the text for a chosen result.
                return ((ServerStation) obj).name;
            }

            @Override
            public Filter.FilterResults performFiltering(CharSequence charSequence) {
                // A null query returns empty results (count 0, values null); publishResults then
                // restores the full list because the query is null.
                if (charSequence != null) {
                    // A fresh list per run, so the results handed to publishResults are not
                    // changed by a later run.
                    List suggestions = new ArrayList();
                    StringBuilder sb = new StringBuilder();
                    sb.append("mStations_All = ");
                    sb.append(SearchStationAdapter.getAllStations(SearchStationAdapter.this).size());
                    Log.d("search", String.format(sb.toString()));
                    Log.d("search", "search for " + charSequence);
                    // Special query that lists the recently viewed stations
                    if (charSequence.toString().equals("\u041f\u043e\u0441\u043b\u0435\u0434\u043d\u0438\u0435 10")) {
                        List last10ViewedStation = SettingsStorage.getLast10ViewedStation();
                        Log.d("search", String.format("vstations = " + last10ViewedStation.size()));
                        Iterator it = last10ViewedStation.iterator();
                        while (it.hasNext()) {
                            int stationId = ((ViewedStation) it.next()).stationId;
                            // Stations missing from the cache are logged and skipped, so the
                            // result can be shorter than the viewed list; order follows the viewed
                            // list.
                            if (DataCache.getStationsByIdLazy().containsKey(Integer.valueOf(stationId))) {
                                suggestions.add(DataCache.getStationsByIdLazy().get(Integer.valueOf(stationId)));
                            } else {
                                Log.d("search", String.format("not found = " + stationId));
                            }
                        }
                    } else {
                        // Both name and query are lowercased, so for example "park" matches a
                        // station named "Central Park".
                        for (ServerStation serverStation : (List<ServerStation>) SearchStationAdapter.getAllStations(SearchStationAdapter.this)) {
                            String lowerCase = serverStation.name.toLowerCase();
                            if (lowerCase.contains(charSequence.toString().toLowerCase())) {
                                suggestions.add(serverStation);
                            }
                        }
                    }
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("mStations_Suggestion = ");
                    sb2.append(suggestions.size());
                    Log.d("search", String.format(sb2.toString()));
                    Filter.FilterResults filterResults = new Filter.FilterResults();
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                    return filterResults;
                }
                return new Filter.FilterResults();
            }

            @Override
            public void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // Cleared first so stale rows never mix with the new results.
                SearchStationAdapter.getDisplayedStations(SearchStationAdapter.this).clear();
                if (filterResults != null && filterResults.count > 0) {
                    for (Object obj : (List) filterResults.values) {
                        // Only ServerStation entries are copied; anything else in the values list
                        // is dropped.
                        if (obj instanceof ServerStation) {
                            SearchStationAdapter.getDisplayedStations(SearchStationAdapter.this).add((ServerStation) obj);
                        }
                    }
                } else if (charSequence == null) {
                    SearchStationAdapter.getDisplayedStations(SearchStationAdapter.this).addAll(SearchStationAdapter.getAllStations(SearchStationAdapter.this));
                }
                // Without this call the list view would keep showing the old rows and counts.
                SearchStationAdapter.this.notifyDataSetChanged();
            }
        };
    }

    @Override
    public long getItemId(int i) {
        // The id is the position in the filtered list, so it is not stable for a station across
        // filter runs.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        try {
            // A recycled row is reused as is, and only its contents are rebound.
            if (view == null) {
                view = ((Activity) this.context).getLayoutInflater().inflate(this.layoutResId, viewGroup, false);
            }
            ServerStation item = getItem(i);
            ImageView imageView = (ImageView) view.findViewById(R.id.station_type);
            TextView textView = (TextView) view.findViewById(R.id.station_name);
            TextView textView2 = (TextView) view.findViewById(R.id.station_description);
            textView.setText(item.name);
            textView2.setText(item.description);
            // Type 0 shows the bus icon; every other type value shows the tram icon.
            if (item.type == 0) {
                imageView.setImageResource(R.drawable.ic_station_bus);
                imageView.setContentDescription(this.context.getString(R.string.bus_impaired));
            } else {
                imageView.setImageResource(R.drawable.ic_station_tram);
                imageView.setContentDescription(this.context.getString(R.string.tram_impaired));
            }
            return view;
        } catch (Exception e) {
            e.printStackTrace();
            return view;
        }
    }
}
