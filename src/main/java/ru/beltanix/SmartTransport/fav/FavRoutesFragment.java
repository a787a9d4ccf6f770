/*
 * Builds the favourite routes screen from the saved favourite route ids and the cached routes and
 * route types, then shows it in a two-column grid through FilterAdapter. Every cached route is
 * folded into a group keyed by type and number, and a group is kept only when at least one of its
 * route ids is a favourite. Types count their favourite routes, and types whose count stays zero
 * are dropped. Groups and types are both ordered with digitsOf and typeWeight. All the work runs
 * once in onViewCreated, after ButterKnife has bound the views.
 */
package ru.beltanix.SmartTransport.fav;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import alnolia.FilterAdapter;
import alnolia.FilterRoute;
import alnolia.FilterType;
import alnolia.GridSpacingDecoration;
import alnolia.HeaderSpanSizeLookup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerRoute;
import ru.beltanix.SmartTransport.server.data.ServerRouteType;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

/**
 * Избранные маршруты
 */
public class FavRoutesFragment extends Fragment {

    @BindView(R.id.emptyText)
    public TextView emptyText;
    @BindView(R.id.fav_routes_recycler_view)
    public RecyclerView mRecyclerView;

    /**
     * Keeps only the digit characters of a route number so the result can go to Integer.parseInt,
     * for example "12a" gives "12" and "1-2" gives "12"; null, or a string with no digits, gives
     * "0", so parseInt never receives an empty string.
     */
    public static String digitsOf(String string) {
        if (string == null)
            return "0";

        StringBuffer out = new StringBuffer();

        for (int i = 0; i < string.length(); i++)
            if (Character.isDigit(string.charAt(i)))
                out.append(string.charAt(i));

        if (out.toString().equals(""))
            return "0";

        return out.toString();
    }

    /**
     * Returns an offset that is added to a route number when sorting: four pairs of type codes map
     * to 0, 1000, 10000 and 100000, and any other code falls back to 0 and sorts with the first
     * pair. t must not be null because equals is called on it.
     */
    public static int typeWeight(String t) {
        if (t.equals("\u0410") || t.equals("\u0410\u0432"))
            return 0;
        else if (t.equals("\u0422") || t.equals("\u0422\u0431"))
            return 1000;
        else if (t.equals("\u041c") || t.equals("\u041c\u0442"))
            return 10000;
        else if (t.equals("\u0422\u0440") || t.equals("\u0422\u043c"))
            return 100000;
        else
            return 0;
    }

    public static Fragment newInstance() {
        return new FavRoutesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fav_routes, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because emptyText and mRecyclerView stay null until this call
        // fills them.
        ButterKnife.bind(this, view);

        String favRoutesIdsStr = SettingsStorage.getFavRoutesIds();
        // The setting is a comma-separated list of ids held as strings, so the matching below uses
        // Integer.toString of each route id; an empty setting splits into a single empty string,
        // which matches no id.
        List<String> favRoutesIds = new ArrayList<>(Arrays.asList(favRoutesIdsStr.split(",")));

        String visibleRoutesIdsStr = SettingsStorage.getVisibleRoutesIds();
        List<String> visibleRoutesIds = new ArrayList<>(Arrays.asList(visibleRoutesIdsStr.split(",")));

        // filterTypes finds a type row by its code so its count can be raised. allGroups holds
        // every group, and filterProperty holds only the groups with a favourite; both point at
        // the same FilterRoute objects.
        HashMap<String, FilterType> filterTypes = new HashMap<>();
        HashMap<String, FilterRoute> filterProperty = new HashMap<>();
        HashMap<String, FilterRoute> allGroups = new HashMap<>();
        List<FilterRoute> routeGroups;
        List<FilterType> types = new ArrayList<>();
        for (ServerRouteType routeType : DataCache.getRouteTypesLazy().values()) {

            FilterType dt = new FilterType();
            dt.name = routeType.pluralName;
            dt.type = routeType.type;
            types.add(dt);
            filterTypes.put(dt.type, dt);
        }

        for (ServerRoute bRoute : DataCache.getRoutesLazy()) {

            // Routes that share a type and a number fold into one group, e.g. type "X" and number
            // "5" give the key "X-5", and that group's ids list gathers every route id behind the
            // label.
            String key = bRoute.type + "-" + bRoute.number;

            FilterRoute property;

            if (!allGroups.containsKey(key)) {
                property = new FilterRoute();
                property.ids = new ArrayList<>();
                property.number = bRoute.number;
                property.type = bRoute.type;
                allGroups.put(key, property);

            } else
                property = allGroups.get(key);

            // A group enters filterProperty as soon as any of its routes is a favourite, and the
            // type count rises once per favourite route, so two favourite ids in one group add 2.
            if (favRoutesIds.contains(Integer.toString(bRoute.id))) {
                filterProperty.put(key, property);
                filterTypes.get(property.type).count++;
            }

            // Ids are added for every route, favourite or not, so a shown group carries all the
            // ids behind its label.
            property.ids.add(bRoute.id);
        }

        routeGroups = new ArrayList<>(filterProperty.values());

        // Sorts groups by digits plus type weight: number "5" with weight 1000 gives 1005, and
        // number "12" with weight 0 gives 12, so the second one comes first.
        Collections.sort(routeGroups, new Comparator<FilterRoute>() {
            @Override
            public int compare(FilterRoute route, FilterRoute t1) {
                Integer route1Num = new Integer(Integer.parseInt(digitsOf(route.number))
                        + typeWeight(route.type));
                Integer route2Num = new Integer(Integer.parseInt(digitsOf(t1.number))
                        + typeWeight(t1.type));

                return route1Num.compareTo(route2Num);
            }
        });

        // Types are ordered by weight alone; Collections.sort is stable, so codes of equal weight
        // keep the order the cache gave them.
        Collections.sort(types, new Comparator<FilterType>() {
            @Override
            public int compare(FilterType type, FilterType t1) {
                return (new Integer(typeWeight(type.type)))
                        .compareTo(new Integer(typeWeight(t1.type)));
            }
        });

        // An Iterator is used so that rows can be removed during the walk, which a for-each loop
        // would reject with ConcurrentModificationException.
        Iterator<FilterType> iter = types.iterator();
        while (iter.hasNext()) {
            FilterType t = iter.next();
            if (t.count == 0)
                iter.remove();
        }

        mRecyclerView.addItemDecoration(new GridSpacingDecoration((int) getResources().getDimension(R.dimen.filter_item_margin)));
        mRecyclerView.setHasFixedSize(true);
        // Two spans per row; the span size lookup set below decides how many spans each adapter
        // position takes.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        final FilterAdapter adapter = new FilterAdapter(getActivity(), types, routeGroups);
        HeaderSpanSizeLookup headerDecor = new HeaderSpanSizeLookup(adapter, layoutManager);
        mRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(headerDecor);

        mRecyclerView.setAdapter(adapter);
        // The list starts hidden. The runnable posted to the view's queue later runs on the UI
        // thread, shows the list and refreshes the adapter.
        mRecyclerView.setVisibility(View.INVISIBLE);

        mRecyclerView.post(new Runnable() { // показать список после первой раскладки
            @Override
            public void run() {
                mRecyclerView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }

        });

    }

}
