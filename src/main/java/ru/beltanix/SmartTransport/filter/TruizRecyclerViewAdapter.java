/*
 * Sectioned RecyclerView adapter for the route filter. Each section has a header with a switch for
 * one route type, followed by items showing that type's route numbers. The constructor groups
 * routes by type string. Tapping a header sets every route of that type to the header's new state.
 * Tapping an item toggles one route and recomputes its header's state from all routes of the type.
 * Both paths mutate the caller's FilterRoute and FilterRouteType objects in place, save the
 * comma-joined ids of selected routes, force a server request and rebind the whole list.
 */
package ru.beltanix.SmartTransport.filter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.filter.data.FilterRoute;
import ru.beltanix.SmartTransport.filter.data.FilterRouteType;
import ru.beltanix.SmartTransport.main.MainFragment;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

public class TruizRecyclerViewAdapter extends SectionedRecyclerViewAdapter<TruizRecyclerViewAdapter.HeaderViewHolder, TruizRecyclerViewAdapter.ViewHolder, RecyclerView.ViewHolder> {

    /**
     * Section order comes from this list: section i is mRouteTypes.get(i).
     */
    private final List<FilterRouteType> mRouteTypes;
    private final List<FilterRoute> mFilterRoutes;
    private Activity mContext;

    private LayoutInflater inflater;
    /**
     * Built once in the constructor and holding the same FilterRoute objects as mFilterRoutes, so
     * a selected flag toggled through either is seen by both.
     */
    private final Map<String, List<FilterRoute>> mMapFilterRoutes;
    private boolean needToSkeep = false;


    public TruizRecyclerViewAdapter(Activity context, List<FilterRouteType> filterRouteTypes, List<FilterRoute> filterRoutes) {
        mContext = context;
        mFilterRoutes = filterRoutes;
        mRouteTypes = filterRouteTypes;

        mMapFilterRoutes = new HashMap<>();
        for ( FilterRoute fr : mFilterRoutes ) {
            // Example: routes of types "А", "А", "Тр" give two keys, with lists of size 2 and 1,
            // in input order.
            if ( !mMapFilterRoutes.containsKey(fr.type) ) mMapFilterRoutes.put(fr.type, new ArrayList<FilterRoute>());
            mMapFilterRoutes.get(fr.type).add(fr);
        }

        inflater = LayoutInflater.from(context);
    }

    @Override
    protected int getSectionCount() {
        // The section count is the number of distinct types among the routes.
        // getItemCountForSection then looks up mRouteTypes.get(section).type in the map, so the
        // code assumes the first sections of mRouteTypes are exactly the types that have routes.
        return mMapFilterRoutes.size();
    }

    @Override
    protected int getItemCountForSection(int section)  {
        return mMapFilterRoutes.get(mRouteTypes.get(section).type).size();
    }

    @Override
    protected boolean hasFooterInSection(int section)  {
        return false;
    }

    @Override
    protected HeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View rowView = inflater.inflate(R.layout.filter_header_route_type, null, true);
        HeaderViewHolder holder = new HeaderViewHolder(rowView);
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected TruizRecyclerViewAdapter.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View rowView = inflater.inflate(R.layout.route_filter_grid_item, null, true);
        final ViewHolder holder = new TruizRecyclerViewAdapter.ViewHolder(rowView);
        return holder;
    }

    @Override
    protected void onBindSectionHeaderViewHolder(final HeaderViewHolder holder, int section) {
        final FilterRouteType frt = mRouteTypes.get(section);
        holder.filterRouteType = frt;
        holder.typeTextView.setText(frt.name);

        // Cleared at once so no listener from an earlier bind reacts while this bind updates the
        // holder.
        holder.switchView.setOnCheckedChangeListener(null);

        // Red remains only for unmatched types, whose header gets the back drawable and keeps its
        // previous text colour.
        int selectedSwitchColor = Color.RED;
        switch ( frt.type ) {
            case "А":
            case "Ав":
                selectedSwitchColor = mContext.getResources().getColor(R.color.busLight);
                holder.container.setBackgroundColor(mContext.getResources().getColor(R.color.busLight));
                holder.typeTextView.setTextColor(mContext.getResources().getColor(R.color.bus));
                break;
            case "Т":
            case "Тб":
                selectedSwitchColor = mContext.getResources().getColor(R.color.trollLight);
                holder.container.setBackgroundColor(mContext.getResources().getColor(R.color.trollLight));
                holder.typeTextView.setTextColor(mContext.getResources().getColor(R.color.troll));
                break;
            case "М":
            case "Мт":
                selectedSwitchColor = mContext.getResources().getColor(R.color.marshLight);
                holder.container.setBackgroundColor(mContext.getResources().getColor(R.color.marshLight));
                holder.typeTextView.setTextColor(mContext.getResources().getColor(R.color.marsh));
                break;
            case "Тр":
            case "Тм":
                selectedSwitchColor = mContext.getResources().getColor(R.color.tramLight);
                holder.container.setBackgroundColor(mContext.getResources().getColor(R.color.tramLight));
                holder.typeTextView.setTextColor(mContext.getResources().getColor(R.color.tram));
                break;
            default:
                holder.container.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.back));
                break;

        }

        final int finalSelectedSwitchColor = selectedSwitchColor;
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // After recolouring, a user flip is routed through the header's click handler, so
                // toggling the switch and tapping the header do the same thing.
                applySwitchColor((SwitchCompat) buttonView, isChecked, finalSelectedSwitchColor);
                holder.container.performClick();
            }
        };

        // The listener is detached before setChecked so that reflecting the model's state does not
        // fire performClick and flip the selection again.
        holder.switchView.setOnCheckedChangeListener(null);
        holder.switchView.setChecked(frt.selected);
        applySwitchColor(holder.switchView, frt.selected, selectedSwitchColor);

        holder.switchView.setOnCheckedChangeListener(listener);
    }

    /**
     * SRC_IN tints the track with the section colour when on and light gray when off.
     */
    private void applySwitchColor(SwitchCompat switchView, boolean isChecked, int checkedColor) {
        if (isChecked) {
            switchView.getTrackDrawable().setColorFilter(checkedColor, PorterDuff.Mode.SRC_IN);
        } else {
            switchView.getTrackDrawable().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);
        }
    }


    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
    }

    @Override
    protected void onBindItemViewHolder(final ViewHolder holder, final int section, int position) {
        // position is the index within this section's list in the map.
        FilterRoute r = mMapFilterRoutes.get(mRouteTypes.get(section).type).get(position);
        final FilterRouteType frt = mRouteTypes.get(section);
        holder.filterRouteType = frt;
        holder.filterRoute = r;


        holder.routeNumView.setText(r.number);
        // Selected routes get a background drawable chosen by the same type-code pairs as the
        // header; unselected routes get a plain white background.
        if (  r.selected ) {
            switch (r.type) {
                case "А":
                case "Ав":
                    holder.container.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bus_color));
                    break;
                case "Т":
                case "Тб":
                    holder.container.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.troll_color));
                    break;
                case "М":
                case "Мт":
                    holder.container.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.marsh_color));
                    break;
                case "Тр":
                case "Тм":
                    holder.container.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tram_color));
                    break;
                default:
                    holder.container.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.back));
                    break;
            }
        } else {
            holder.container.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public TextView typeTextView;
        public SwitchCompat switchView;
        /**
         * Reassigned on every bind, so the click handler acts on the section currently shown in
         * this recycled holder.
         */
        public FilterRouteType filterRouteType;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            this.container = itemView;

            this.typeTextView = (TextView) itemView.findViewById(R.id.textRouteTypeName);
            this.switchView = (SwitchCompat) itemView.findViewById(R.id.switch_);

            // add listenr of container
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final FilterRouteType frt = filterRouteType;
                    // The header's new state is copied to every route of its type, overriding
                    // individual choices.
                    frt.selected = !frt.selected;

                    for ( FilterRoute fr : mFilterRoutes ) {
                        if ( fr.type.equals(frt.type) )
                            fr.selected = frt.selected;
                    }

                    // Collects the ids of every selected route in mFilterRoutes order. Example: if
                    // selected routes have ids [3,4] and [7], the result is "3,4,7"; with nothing
                    // selected it is an empty string.
                    StringBuilder rids = new StringBuilder();
                    String delim = "";
                    for ( FilterRoute r : mFilterRoutes ) {
                        if ( r.selected ) {
                            for ( int rid : r.ids ) {
                                rids.append(delim).append(rid);
                                delim = ",";
                            }
                        }
                    }
                    SettingsStorage.setVisibleRoutesIds(rids.toString());
                    MainFragment.forceServerRequest();
                    // A full rebind is needed because one header tap changes the backgrounds of
                    // many item rows.
                    notifyDataSetChanged();
                }
            });

        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public TextView routeNumView;

        public FilterRouteType filterRouteType;
        /**
         * Reassigned on every bind, so a recycled holder toggles the route it currently shows.
         */
        public FilterRoute filterRoute;

        public ViewHolder(View itemView) {
            super(itemView);

            this.container = itemView;
            this.routeNumView = (TextView) itemView.findViewById(R.id.route_num);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FilterRoute fr = filterRoute;
                    // Only this route is flipped; the saved id list below is rebuilt from all
                    // routes.
                    fr.selected = !fr.selected;

                    StringBuilder rids = new StringBuilder();
                    String delim = "";
                    for ( FilterRoute r : mFilterRoutes ) {
                        if ( r.selected ) {
                            for ( int rid : r.ids ) {
                                rids.append(delim).append(rid);
                                delim = ",";
                            }
                        }
                    }
                    SettingsStorage.setVisibleRoutesIds(rids.toString());


                    FilterRouteType frt = filterRouteType;
                    // The header becomes selected only if every route of its type is selected.
                    // Example: with three routes of a type, two already selected, selecting the
                    // third sets the header on; deselecting any one sets it off.
                    boolean selected = true;
                    for ( FilterRoute r : mFilterRoutes ) {
                        if ( r.type.equals(frt.type) ) {
                            if ( !r.selected ) {
                                selected = false;
                                break;
                            }
                        }
                    }

                    frt.selected = selected;

                    MainFragment.forceServerRequest();
                    // Rebinding the whole list also refreshes the header switch, whose state may
                    // have changed.
                    notifyDataSetChanged();
                }
            });
        }

    }
}
