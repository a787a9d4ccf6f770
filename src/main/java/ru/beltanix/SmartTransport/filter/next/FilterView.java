/*
 * Vertical list holding one FilterRouteTypeView per route type. Whenever the user changes any
 * selection, it rebuilds a comma-separated list of the ids of every checked route across all
 * types. It stores that list as the visible route ids and then calls
 * MainFragment.resetUpdateTimes.
 */
package ru.beltanix.SmartTransport.filter.next;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import alnolia.FilterRoute;
import alnolia.FilterRouteType;

import androidx.annotation.Nullable;

import java.util.List;

import ru.beltanix.SmartTransport.main.MainFragment;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

public class FilterView extends LinearLayout {

    public List<FilterRouteType> routeTypes;
    public Context context;

    public FilterView(Context context) {
        super(context);
        init(context);
    }

    public FilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        this.setOrientation(VERTICAL);
    }

    /**
     * Each call appends views for the given types; the listeners read the routeTypes parameter
     * captured here, which is the same list stored in the field.
     */
    public void setFilterRouteTypes(List<FilterRouteType> routeTypes) {
        this.routeTypes = routeTypes;
        for (FilterRouteType type : routeTypes) {
            FilterRouteTypeView view = new FilterRouteTypeView(context);
            view.setFilterRouteType(type);
            view.setOnUserChangeSelectionListener(new FilterRouteTypeView.OnUserChangeSelectionListener() {
                @Override
                public void onSelectionChanged() {
                    StringBuilder ids = new StringBuilder();

                    // prefix starts empty and becomes "," after the first id, so commas fall only
                    // between ids: checked routes with ids [3, 5] and [9] give "3,5,9", and no
                    // checked route gives an empty string.
                    String prefix = "";

                    for (FilterRouteType types : routeTypes) {
                        for (FilterRoute route : types.routes) {
                            if (route.checked == true) {
                                // Every id of a checked route is appended, so an id that appears
                                // in several checked routes appears more than once.
                                for (int id : route.ids) {
                                    ids.append(prefix);
                                    prefix = ",";
                                    ids.append(id);
                                }
                            }
                        }
                    }

                    SettingsStorage.setVisibleRoutesIds(ids.toString());

                    MainFragment.resetUpdateTimes();
                }
            });
            this.addView(view);
        }
    }
}
