/*
 * Shows route types as header rows, each followed by its routes, in one flat list built once in
 * the constructor. Both row kinds are the same FilterType and FilterRoute objects held in
 * mRouteTypes and mFilterRoutes, so clicks change their checked flags in place. A header click
 * sets every route of its type to the header's new state. A route click flips that one route and
 * recomputes its header. Every click ends in saveVisibleRoutes, which stores the checked ids and
 * redraws all rows from the changed flags.
 */
package alnolia;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.main.MainFragment;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

/**
 * Route grid grouped by route type (body of filter/TruizRecyclerViewAdapter without its sectioned
 * base): each header switch toggles a whole type, each square one route. Every change writes the
 * checked route ids as the visible routes and makes the map ask the server again.
 */
public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and read back in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROUTE = 1;

    public final Activity mContext;
    public final List<FilterType> mRouteTypes;
    public final List<FilterRoute> mFilterRoutes;
    /**
     * Each type followed by its routes, in the order of mRouteTypes.
     */
    public final List<Object> rows = new ArrayList<>();

    /**
     * rows is built once and never rebuilt, so later changes to either list are not shown. A route
     * whose type matches no FilterType gets no row at all.
     */
    public FilterAdapter(Activity context, List<FilterType> filterRouteTypes, List<FilterRoute> filterRoutes) {
        mContext = context;
        mRouteTypes = filterRouteTypes;
        mFilterRoutes = filterRoutes;

        for (FilterType type : mRouteTypes) {
            rows.add(type);
            for (FilterRoute route : mFilterRoutes) {
                // If two FilterTypes share a type code, each of them lists the route, so the route
                // appears twice.
                if (route.type.equals(type.type)) rows.add(route);
            }
        }
    }

    /**
     * Tells the row kinds apart by class, since rows holds both kinds.
     */
    public boolean isHeader(int position) {
        return rows.get(position) instanceof FilterType;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : TYPE_ROUTE;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.filter_header_route_type, parent, false));
        }
        return new ViewHolder(inflater.inflate(R.layout.route_filter_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holder kinds follow getItemViewType, so the casts below match the row at this position.
        if (holder instanceof HeaderViewHolder) {
            bindHeader((HeaderViewHolder) holder, (FilterType) rows.get(position));
        } else {
            ViewHolder itemHolder = (ViewHolder) holder;
            FilterRoute r = (FilterRoute) rows.get(position);
            // The holder keeps the bound route so that its click listener, set once in the
            // constructor, acts on whichever route is bound now.
            itemHolder.filterRoute = r;
            itemHolder.routeNumView.setText(r.number);
            // An unchecked route always shows the grey square. A checked route of an unknown type
            // also gets grey, so for such a route both states look the same.
            itemHolder.container.setBackgroundResource(r.checked ? squareOf(r.type) : R.drawable.filter_square_disenabled);
        }
    }

    public void bindHeader(final HeaderViewHolder holder, FilterType frt) {
        holder.filterRouteType = frt;
        holder.typeTextView.setText(frt.name);

        // The listener is cleared before setChecked, so binding a recycled header does not fire
        // the previous listener.
        holder.switchView.setOnCheckedChangeListener(null);
        holder.switchView.setChecked(frt.checked);
        // The track colour follows the stored flag at bind time; after a toggle it is recoloured
        // when saveVisibleRoutes redraws the rows.
        applySwitchColor(holder.switchView, frt.checked, colorOf(frt.type));
        // The switch already shows isChecked, and the header click then flips frt.checked from its
        // old value to the same isChecked, so the flag and the switch end up agreeing.
        holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A switch change goes through the header click, so the toggle and save logic
                // lives in one place.
                holder.container.performClick();
            }
        });
    }

    /**
     * Maps a short and a long code to the same colour; for example, "Т" and "Тб" both give
     * R.color.troll. Any other code gives Color.RED.
     */
    public int colorOf(String type) {
        switch (type) {
            case "А":
            case "Ав":
                return mContext.getResources().getColor(R.color.bus);
            case "Т":
            case "Тб":
                return mContext.getResources().getColor(R.color.troll);
            case "М":
            case "Мт":
                return mContext.getResources().getColor(R.color.marsh);
            case "Тр":
            case "Тм":
                return mContext.getResources().getColor(R.color.tram);
            default:
                return Color.RED;
        }
    }

    /**
     * Uses the same grouping of codes as colorOf; a code it does not know falls back to the grey
     * disabled square.
     */
    public int squareOf(String type) {
        switch (type) {
            case "А":
            case "Ав":
                return R.drawable.filter_square_bus;
            case "Т":
            case "Тб":
                return R.drawable.filter_square_troll;
            case "М":
            case "Мт":
                return R.drawable.filter_square_marsh;
            case "Тр":
            case "Тм":
                return R.drawable.filter_square_tram;
            default:
                return R.drawable.filter_square_disenabled;
        }
    }

    /**
     * Tints the switch track with the type colour when on and light grey when off.
     */
    private void applySwitchColor(SwitchCompat switchView, boolean isChecked, int checkedColor) {
        switchView.getTrackDrawable().setColorFilter(isChecked ? checkedColor : Color.LTGRAY, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Joins the ids of all checked routes with commas, e.g. routes {3,4} and {9} give "3,4,9", and
     * stores them as the visible routes.
     */
    public void saveVisibleRoutes() {
        StringBuilder rids = new StringBuilder();
        // delim starts empty so that no comma comes before the first id; with nothing checked, an
        // empty string is stored.
        String delim = "";
        for (FilterRoute r : mFilterRoutes) {
            if (r.checked) {
                // A square merges several routes, so all of its ids are written out.
                for (int rid : r.ids) {
                    rids.append(delim).append(rid);
                    delim = ",";
                }
            }
        }
        SettingsStorage.setVisibleRoutesIds(rids.toString());
        MainFragment.resetUpdateTimes();
        // Redraws all rows because one click can change a header and every route square of its
        // type.
        notifyDataSetChanged();
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public TextView typeTextView;
        public SwitchCompat switchView;
        public FilterType filterRouteType;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            this.container = itemView;
            this.typeTextView = itemView.findViewById(R.id.textRouteTypeName);
            this.switchView = itemView.findViewById(R.id.switch_);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the type bound at click time, so the header must have been bound
                    // before it can be clicked.
                    FilterType frt = filterRouteType;
                    frt.checked = !frt.checked;
                    // Matches routes by type code, so every route of the type follows the header's
                    // new state.
                    for (FilterRoute fr : mFilterRoutes) {
                        if (fr.type.equals(frt.type))
                            fr.checked = frt.checked;
                    }
                    // The header flag and its routes are all updated before saving, so the stored
                    // ids reflect the whole type.
                    saveVisibleRoutes();
                }
            });
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public TextView routeNumView;
        public FilterRoute filterRoute;

        public ViewHolder(View itemView) {
            super(itemView);
            this.container = itemView;
            this.routeNumView = itemView.findViewById(R.id.route_num);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the route bound to this holder when the click happens.
                    FilterRoute fr = filterRoute;
                    fr.checked = !fr.checked;

                    // The header is on only while every route of its type is checked.
                    for (FilterType frt : mRouteTypes) {
                        // Visits every type, so each type that shares this route's code gets the
                        // same recomputed state.
                        if (frt.type.equals(fr.type)) {
                            boolean checked = true;
                            for (FilterRoute r : mFilterRoutes) {
                                // Stops at the first unchecked route of the type. With route 5 on
                                // and route 7 off, the header goes off; turning 7 on leaves every
                                // route checked, so the header goes on.
                                if (r.type.equals(frt.type) && !r.checked) {
                                    checked = false;
                                    break;
                                }
                            }
                            frt.checked = checked;
                        }
                    }
                    saveVisibleRoutes();
                }
            });
        }
    }
}
