/*
 * Shows every route group in a two-column grid together with the route types, marking which groups
 * and types are visible according to the saved visible route ids. Groups are keyed by type and
 * number, sorted with digitsOf and typeWeight, and passed with the sorted types to FilterAdapter.
 * The arguments written by newInstanceHideToolbar decide whether the toolbar is shown, and its
 * home button goes back.
 */
package ru.beltanix.SmartTransport.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import alnolia.FilterAdapter;
import alnolia.FilterRoute;
import alnolia.FilterType;
import alnolia.GridSpacingDecoration;
import alnolia.HeaderSpanSizeLookup;
import alnolia.Route;
import alnolia.TransportData;
import alnolia.TransportType;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

/**
 * Фрагмент для фильтрации отображаемых маршрутов
 */
public class FilterFragment extends Fragment {

    @BindView(R.id.toolbar)
    public RelativeLayout toolbar;
    @BindView(R.id.route_recycler_view)
    public AutofitRecyclerView mRecyclerView;

    /**
     * Assigned in onViewCreated and null before that; it holds every group, whether checked or
     * not.
     */
    public List<FilterRoute> routeGroups;

    /**
     * Strips a route number down to its digits, e.g. "24b" becomes "24"; null or a number with no
     * digits becomes "0", so parsing never fails on an empty string.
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
     * Weights step through 0, 1000, 10000 and 100000 for four pairs of codes; any unknown code
     * weighs 0.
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

    public static FilterFragment newInstance() {
        return newInstanceHideToolbar(false);
    }

    /**
     * The flag is kept in the arguments Bundle, so it is still there when the system recreates the
     * fragment.
     */
    public static FilterFragment newInstanceHideToolbar(boolean hideToolbar) {
        Bundle args = new Bundle();
        args.putBoolean("hide_toolbar", hideToolbar);
        FilterFragment fragment = new FilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter, container, false);
    }

    @OnClick(R.id.toolbar_home_button)
    public void onViewClicked() {
        getActivity().onBackPressed();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // This depends on creation through newInstanceHideToolbar, which always sets the arguments
        // read here.
        if (getArguments().getBoolean("hide_toolbar"))
            toolbar.setVisibility(View.GONE);

        String visibleRoutesIdsStr = SettingsStorage.getVisibleRoutesIds();
        List<String> visibleRoutesIds = new ArrayList<>(Arrays.asList(visibleRoutesIdsStr.split(",")));

        HashMap<String, FilterType> filterTypes = new HashMap<>();
        HashMap<String, FilterRoute> filterProperty = new HashMap<>();
        List<FilterType> types = new ArrayList<>();
        for (TransportType routeType : TransportData.getTransportTypes().values()) {
            FilterType dt = new FilterType();
            dt.name = routeType.pluralName;
            dt.type = routeType.type;
            // Every type starts checked and is unchecked below as soon as one of its routes is not
            // visible, so it stays checked only when all of its routes are visible.
            dt.checked = true;
            types.add(dt);
            filterTypes.put(dt.type, dt);
        }

        for (Route bRoute : TransportData.getRoutes()) {

            String key = bRoute.type + "-" + bRoute.number;

            FilterRoute property;

            // Here every group is kept, visible or not.
            if (!filterProperty.containsKey(key)) {
                property = new FilterRoute();
                property.ids = new ArrayList<>();
                property.number = bRoute.number;
                property.type = bRoute.type;
                filterProperty.put(key, property);
            } else
                property = filterProperty.get(key);

            // checked is only ever set to true, so a group counts as checked if any of its ids is
            // visible. For example, ids 1 and 2 with only "1" visible leave the group checked and
            // its type unchecked.
            if (visibleRoutesIds.contains(Integer.toString(bRoute.id)))
                property.checked = true;
            else
                filterTypes.get(property.type).checked = false;

            property.ids.add(bRoute.id);
        }

        routeGroups = new ArrayList<>(filterProperty.values());

        // Sorts groups by digits plus type weight, e.g. number "3" with weight 10000 gives 10003
        // and sorts after number "40" with weight 1000, which gives 1040.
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

        // The sort is stable, so types with equal weight keep the order in which TransportData
        // gave them.
        Collections.sort(types, new Comparator<FilterType>() {
            @Override
            public int compare(FilterType type, FilterType t1) {
                return (new Integer(typeWeight(type.type)))
                        .compareTo(new Integer(typeWeight(t1.type)));
            }
        });

        mRecyclerView.addItemDecoration(new GridSpacingDecoration((int) getResources().getDimension(R.dimen.filter_item_margin)));
        mRecyclerView.setHasFixedSize(true);
        // Two spans per row; the span size lookup set just below decides how many spans each
        // adapter position takes.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        final FilterAdapter adapter = new FilterAdapter(getActivity(), types, routeGroups);
        HeaderSpanSizeLookup headerDecor = new HeaderSpanSizeLookup(adapter, layoutManager);
        mRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(headerDecor);
        mRecyclerView.setAdapter(adapter);
        // The grid stays hidden until the posted runnable makes it visible on the UI thread and
        // refreshes the adapter.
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
