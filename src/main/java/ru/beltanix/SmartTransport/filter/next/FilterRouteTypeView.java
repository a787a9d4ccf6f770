/*
 * A vertical section for one FilterRouteType, with a title, a switch for the whole type and one
 * FilterRouteView per route. Selection state lives in the shared FilterRouteType and FilterRoute
 * objects, which the switch handler and the route views change directly. Tapping the switch sets
 * every route in the section. Tapping a route recomputes the switch, which stays checked only
 * while all routes are checked. Either path then notifies the listener given to
 * setOnUserChangeSelectionListener.
 */
package ru.beltanix.SmartTransport.filter.next;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import alnolia.FilterRoute;
import alnolia.FilterRouteType;
import alnolia.FilterRouteTypeBinding;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;
import java.util.List;

import ru.beltanix.SmartTransport.R;

public class FilterRouteTypeView extends LinearLayout {
    public FilterRouteTypeBinding binding;
    public FilterRouteType routeType;
    public OnUserChangeSelectionListener listener;
    public Context context;
    public List<FilterRouteView> filterRoutes;

    /**
     * Unchecked switches are tinted light gray; the track takes the same color with its alpha byte
     * replaced by 128 (0x80), about half opacity.
     */
    public final void tintSwitch(SwitchCompat switchCompat, boolean checked, int tintColor) {
        int color = checked ? tintColor : Color.LTGRAY;
        switchCompat.getThumbDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        int trackColor = ColorUtils.setAlphaComponent(color, 128);
        switchCompat.getTrackDrawable().setColorFilter(trackColor, PorterDuff.Mode.SRC_IN);
    }

    public interface OnUserChangeSelectionListener {
        void onSelectionChanged();
    }

    public FilterRouteTypeView(Context context) {
        super(context);
        init(context);
    }

    public FilterRouteTypeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterRouteTypeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public int getTypeColor(String routeType) {
        // Switches on this.routeType.type, not the argument, so the parameter has no effect;
        // bind must run first or this throws.
        switch (this.routeType.type) {
            case "А":
            case "Ав":
                return context.getResources().getColor(R.color.bus);
            case "М":
            case "Мт":
                return context.getResources().getColor(R.color.marsh);
            case "Т":
            case "Тб":
                return context.getResources().getColor(R.color.troll);
            case "Тм":
            case "Тр":
            case "Мор":
                return context.getResources().getColor(R.color.tram);
            default:
                return Color.RED;
        }
    }

    /**
     * Every constructor calls this to inflate the binding into this layout and start an empty list
     * of route views.
     */
    public final void init(Context context) {
        this.context = context;
        binding = FilterRouteTypeBinding.inflate(LayoutInflater.from(context), this);
        this.setOrientation(VERTICAL);
        filterRoutes = new ArrayList<>();
    }

    /**
     * Each call appends route views to routesContainer and filterRoutes; nothing here clears views
     * added by an earlier call.
     */
    public final void bind(FilterRouteType type) {
        this.routeType = type;

        binding.title.setText(type.name);

        binding.typeSwitch.setChecked(type.checked);
        // Skips the switch's toggle animation so the initial state shows at once.
        binding.typeSwitch.jumpDrawablesToCurrentState();
        tintSwitch(binding.typeSwitch, this.routeType.checked, getTypeColor(this.routeType.type));

        // Each route view shares a FilterRoute object from type.routes, so flags it flips are seen
        // by the recount below.
        for(FilterRoute r : type.routes) {
            FilterRouteView view = new FilterRouteView(context);
            view.setFilterRoute(r);
            view.setOnUserChangeSelectionListener(new FilterRouteView.FilterRouteSelectionListener() {
                @Override
                public void onSelectionChanged() {
                    // The type counts as selected only when every route is checked; with three
                    // routes and one unchecked, selected ends up false.
                    boolean selected = true;
                    for (FilterRoute route : type.routes) {
                        if (route.checked == false) {
                            selected = false;
                            break;
                        }
                    }

                    type.checked = selected;

                    // Setting the state from code does not fire the switch's OnClickListener, so
                    // this does not push the state back down to the route views.
                    binding.typeSwitch.setChecked(selected);

                    tintSwitch(FilterRouteTypeView.this.binding.typeSwitch, selected, getTypeColor(type.type));

                    if (listener != null) {
                        listener.onSelectionChanged();
                    }
                }
            });
            filterRoutes.add(view);
            binding.routesContainer.addView(view);
        }

        // A click listener rather than a checked-change listener, so only user taps, not
        // setChecked calls, push the new state down to every route.
        binding.typeSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch has already toggled itself when onClick runs, so isChecked returns
                // the new state.
                boolean newState = binding.typeSwitch.isChecked();
                type.checked = newState;
                tintSwitch(binding.typeSwitch, newState, getTypeColor(type.type));
                for (FilterRouteView filterRoute : filterRoutes) {
                    // setSelection does not call a route's own listener, so this does not re-enter
                    // the per-route recount above.
                    filterRoute.setSelection(newState);
                }
                if (listener != null) {
                    listener.onSelectionChanged();
                }
            }
        });
    }

    public void setFilterRouteType(FilterRouteType routeType) {
        bind(routeType);
    }

    public void setOnUserChangeSelectionListener(OnUserChangeSelectionListener listener) {
        this.listener = listener;
    }
}
