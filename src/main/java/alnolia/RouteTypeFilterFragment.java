/*
 * Builds the route filter screen. It reads the saved list of visible route ids and groups every
 * cached route under its route type. Routes with the same type and number are merged. Each route
 * and type gets a checked state, both levels are sorted by weight and number, and the result goes
 * to the binding's filter view. The view binding lives only between onCreateView and
 * onDestroyView.
 */
package alnolia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerRoute;
import ru.beltanix.SmartTransport.server.data.ServerRouteType;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

public class RouteTypeFilterFragment extends Fragment {
    public FilterBinding binding;
    public RelativeLayout toolbar;

    public void goBack() {
        getActivity().onBackPressed();
    }

    public static RouteTypeFilterFragment newInstance() {
        // Shortcut for the variant that keeps the toolbar visible.
        return newInstance(false);
    }

    public static RouteTypeFilterFragment newInstance(boolean hideToolbar) {
        Bundle args = new Bundle();
        // Stored in arguments so the flag survives fragment recreation; onViewCreated reads it
        // back.
        args.putBoolean("hide_toolbar", hideToolbar);
        RouteTypeFilterFragment fragment = new RouteTypeFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        binding = FilterBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the destroyed view hierarchy be collected while the fragment
        // instance lives on.
        binding = null;
    }

    /**
     * Keeps only digit characters, so the result can be parsed as an int. For example, "12a" gives
     * "12". A null input, or one with no digits such as "A", gives "0".
     */
    public static String digitsOnly(String str) {
        if (str == null) return "0";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (Character.isDigit(c)) sb.append(c);
        }
        if (sb.toString().equals("")) return "0";
        return sb.toString();
    }

    /**
     * Maps each listed type code to a fixed weight: 0, 1000, 10000, 100000 or 1000000. Any code
     * not listed also weighs 0, so it sorts together with the first group.
     */
    public static int typeWeight(String type) {
        if (type.equals("\u0410") || type.equals("\u0410\u0432")) return 0;
        if (type.equals("\u0422") || type.equals("\u0422\u0431"))
            return 1000;
        if (type.equals("\u041c") || type.equals("\u041c\u0442"))
            return 10000;
        if (type.equals("\u0422\u0440") || type.equals("\u0422\u043c"))
            return 100000;
        if (type.equals("\u041c\u043e\u0440"))
            return 1000000;
        return 0;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = binding.toolbar;

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                goBack();
            }
        });

        Bundle args = getArguments();
        // getArguments must be non-null here, which holds when the fragment was created through
        // newInstance.
        if (args.getBoolean("hide_toolbar")) {
            toolbar.setVisibility(View.GONE);
        }

        String curRange = SettingsStorage.getVisibleRoutesIds();
        // The saved ids are one comma-separated string. An empty string splits to a single empty
        // entry, which matches no route id, so nothing starts checked.
        List<String> ids = new ArrayList<String>(Arrays.asList(curRange.split(",")));

        Map<String, FilterRouteType> typesMap = new HashMap<String, FilterRouteType>();
        List<FilterRouteType> types = new ArrayList<FilterRouteType>();
        for (ServerRouteType type : DataCache.getRouteTypesLazy().values()) {
            FilterRouteType tpe = new FilterRouteType();
            tpe.name = type.pluralName;
            tpe.type = type.type;
            // Every type starts checked. It is cleared below as soon as any of its routes has an
            // id missing from the saved list.
            tpe.checked = true;
            types.add(tpe);
            typesMap.put(type.type, tpe);
        }
        Map<String, FilterRoute> routesMap = new HashMap<String, FilterRoute>();
        // Routes sharing type and number, keyed as type + "-" + number, merge into one FilterRoute
        // that collects all their ids.
        for (ServerRoute route : DataCache.getRoutesLazy()) {
            FilterRoute nRoute;
            String numKey = route.type + "-" + route.number;

            if (!routesMap.containsKey(numKey)) {
                nRoute = new FilterRoute();
                nRoute.ids = new ArrayList<Integer>();
                nRoute.name = route.name;
                nRoute.number = route.number;
                nRoute.type = route.type;
                routesMap.put(numKey, nRoute);
                // Each route's type must already be a key in typesMap, since the new entry is
                // appended to that type's route list.
                typesMap.get(nRoute.type).routes.add(nRoute);
            } else {
                nRoute = routesMap.get(numKey);
            }
            FilterRouteType typeInfo = typesMap.get(nRoute.type);
            // Ids are compared as decimal strings. A merged route becomes checked if any of its
            // ids is saved, while its type becomes unchecked if any id is missing. For example,
            // ids 7 and 8 with only "7" saved leave the route checked and the type unchecked.
            if (ids.contains(Integer.toString(route.id))) {
                nRoute.checked = true;
            } else {
                typeInfo.checked = false;
            }
            nRoute.ids.add(route.id);
        }
        // Types are sorted by weight ascending. Collections.sort is stable, so equal weights keep
        // the order in which DataCache returned them.
        Collections.sort(types, new Comparator<FilterRouteType>() {
            @Override
            public int compare(FilterRouteType a, FilterRouteType b) {
                return new Integer(typeWeight(a.type)).compareTo(new Integer(typeWeight(b.type)));
            }
        });
        for (FilterRouteType type : types) {
            Collections.sort(type.routes, new Comparator<FilterRoute>() {
                @Override
                public int compare(FilterRoute a, FilterRoute b) {
                    // All routes in one list share a type, so the added weight is the same on both
                    // sides and order follows the digits. For example, "5" (5) sorts before "12a"
                    // (12), and a number with no digits counts as 0 and comes first.
                    Integer aI = Integer.parseInt(digitsOnly(a.number)) +
                            typeWeight(a.type);
                    Integer bI = Integer.parseInt(digitsOnly(b.number)) +
                            typeWeight(b.type);
                    return aI.compareTo(bI);
                }
            });
        }

        binding.myFilterView.setFilterRouteTypes(types);
    }
}
