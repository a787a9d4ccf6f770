/*
 * A card showing one route's number, with a background chosen from the route's checked flag and
 * type code. Tapping the card flips filterRoute.checked, redraws the background and notifies the
 * listener. setSelection changes the flag and background without notifying. setFilterRoute must
 * run before the card is tapped, because the click handler reads filterRoute.
 */
package ru.beltanix.SmartTransport.filter.next;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import alnolia.FilterRoute;

import androidx.cardview.widget.CardView;

import ru.beltanix.SmartTransport.R;

public class FilterRouteView extends CardView {
    public FilterRoute filterRoute;
    public TextView title;
    public FilterRouteSelectionListener listener;

    public interface FilterRouteSelectionListener {
        void onSelectionChanged();
    }

    public FilterRouteView(Context context) {
        super(context);
        setup(context);
    }

    public FilterRouteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public FilterRouteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    /**
     * Any unchecked route, and any checked route whose type code matches no case, gets
     * filter_square_disenabled; each coloured drawable covers two or three type codes, and a null
     * type throws from the string switch.
     */
    public int getBackgroundRes(FilterRoute route) {
        if (route.checked == false) {
            return R.drawable.filter_square_disenabled;
        } else {
            switch (route.type) {
                case "А":
                case "Ав":
                    return R.drawable.filter_square_bus;
                case "М":
                case "Мт":
                    return R.drawable.filter_square_marsh;
                case "Т":
                case "Тб":
                    return R.drawable.filter_square_troll;
                case "Тм":
                case "Тр":
                case "Мор":
                    return R.drawable.filter_square_tram;
                default:
                    return R.drawable.filter_square_disenabled;
            }
        }
    }

    public final void setup(Context context) {
        inflate(context, R.layout.view_filter_route, this);
        // Sized to its content in both directions.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        title = findViewById(R.id.title);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag lives in the shared FilterRoute, so the parent section and FilterView
                // read the new value when the listener runs.
                filterRoute.checked = !filterRoute.checked;
                setBackgroundResource(getBackgroundRes(filterRoute));
                if (listener != null)
                {
                    listener.onSelectionChanged();
                }
            }
        });
    }

    public void setFilterRoute(FilterRoute route) {
        this.filterRoute = route;
        title.setText(route.number);
        setBackgroundResource(getBackgroundRes(route));
    }

    public void setOnUserChangeSelectionListener(FilterRouteSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Changes the flag and background only; no listener is called.
     */
    public void setSelection(boolean newState) {
        this.filterRoute.checked = newState;
        setBackgroundResource(getBackgroundRes(this.filterRoute));
    }
}
