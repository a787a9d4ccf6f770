/*
 * Binds a mixed list of trips and banners into a RecyclerView, using view type 0 for a trip card
 * inflated from a layout, 1 for a text banner and 2 for an image banner that Glide loads. For a
 * trip card, bindTrip turns each step into a horizontal group of views: an arrow, then either a
 * walking icon or transport badges. It passes each group to addViewToRow, which wraps the groups
 * into rows of the steps container. A row's fit is judged by summing fixed widths from
 * measureWidth against availableWidth, which the constructor fixes once from the display size.
 * Comma-joined route numbers become separate badges, and a step with more than four badges shows a
 * four-badge preview followed by a menu icon.
 */
package ru.beltanix.SmartTransport.route.adapter;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import alnolia.FormatUtils;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.server.data.ServerTrip;
import ru.beltanix.SmartTransport.server.data.TripBanner;

public class TripAdapter extends RecyclerView.Adapter<TripAdapter.TripViewHolder> {

    /**
     * Receives the tapped trip; banners never reach it.
     */
    private TripClickListener listener;
    public List<ServerTrip> trips;
    public Context context;
    /**
     * Pixel width a row of step views may fill; addViewToRow and remainingWidth compare against
     * it.
     */
    public int availableWidth;

    public TripAdapter(Display display, Context context, List<ServerTrip> trips, TripClickListener listener) {
        this.trips = trips;
        this.listener = listener;
        this.context = context;

        Point size = new Point();
        display.getRealSize(size);
        // The real screen width minus 36dp and 32dp; for example, a 1080px screen at density 3
        // gives 1080 - 108 - 96 = 876px.
        availableWidth = size.x - dpToPx(36) - dpToPx(32);
    }

    public void addTrip(ServerTrip trip) {
        // Only appends to the list and does not notify the adapter, so the caller must signal the
        // change.
        trips.add(trip);
    }

    public void bindTrip(@NonNull TripViewHolder holder, int position) {
        // Banners share the list with trips, so the type is checked before any trip field is read.
        final ServerTrip trip = trips.get(position);
        if (trip instanceof TripBanner) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // Type 1 was created as a bare TextView and type 2 as a bare ImageView, so itemView
            // itself is cast and filled.
            if (getItemViewType(position) == 1) {
                ((TextView)holder.itemView).setText(((TripBanner) trip).text);
            } else {
                ImageView img = (ImageView) holder.itemView;
                Glide.with(holder.itemView)
                        .load(((TripBanner) trip).url)
                        .into(img);
            }
            return;
        }

        holder.nameView.setText(trip.name);
        if (!trip.steps.isEmpty()) {
            // Only the first step's start name is shown; with no steps, the label keeps whatever
            // text the recycled view already had.
            holder.fromView.setText(String.format("От \"%s\"", trip.steps.get(0).start.name));
        }
        // The converted duration is written back into the trip, so a later rebind of the same
        // position runs formatDuration on its own output, which leaves it as it is.
        if (trip.duration.isEmpty()) {
            trip.duration = "?";
        }
        else {
            trip.duration = FormatUtils.formatDuration(trip.duration);
        }
        holder.timeView.setText(trip.duration);

        // Re-set on every bind so a recycled card reports the trip now at this position, not the
        // one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTripClick(trip);
            }
        });

        // Holders are recycled, so rows built for an earlier trip must go before new ones are
        // added.
        holder.stepsContainer.removeAllViewsInLayout();

        // addViewToRow always appends to the container's last child, so at least one row must
        // exist before the loop.
        LinearLayout currentRow = new LinearLayout(context);
        currentRow.setOrientation(LinearLayout.HORIZONTAL);
        currentRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        holder.stepsContainer.addView(currentRow);

        for (ServerTrip.Step step: trip.steps) {

            LinearLayout group = new LinearLayout(context);
            group.setOrientation(LinearLayout.HORIZONTAL);
            // Every step after the first is preceded by a 9dp gap placed straight in the row and
            // opens its group with an arrow and a 9dp gap. Because the gap is added on its own, it
            // is dropped when it would overflow the row.
            if (trip.steps.indexOf(step) > 0) {

                Space space = createSpace(9);
                addViewToRow(holder.stepsContainer, space);
                group.addView(createArrowIcon());
                group.addView(createSpace(9));
            }

            if (step.walk == 1) {

                // Walking steps after the first get an extra 5dp gap in the row ahead of their
                // group.
                if (trip.steps.indexOf(step) > 0) {
                    Space space = createSpace(5);
                    addViewToRow(holder.stepsContainer, space);
                }

                ImageView walkingIcon = createWalkingIcon();
                group.addView(walkingIcon);

                group.addView(createSpace(5));
            }
            else {
                List<SimpleTransport> transports = new ArrayList<>();
                // One Transport entry may carry several kinds at once; each non-null kind yields
                // its own badge.
                for (ServerTrip.Transport t : step.transport) {
                    if (t.bus != null) {

                        transports.add(SimpleTransport.createBus(context, t.bus));
                    }
                    if (t.taxi != null) {
                        transports.add(SimpleTransport.createTaxi(context, t.taxi));

                    }
                    if (t.tram != null) {
                        transports.add(SimpleTransport.createTram(context, t.tram));

                    }
                    if (t.trolley != null) {
                        transports.add(SimpleTransport.createTrolley(context, t.trolley));
                    }
                }

                // After splitting, "12,15" becomes two badges, "12" and "15", so the limit of four
                // counts single numbers.
                transports = splitTransports(transports);
                boolean withCollapseMenu = transports.size() > 4;
                if (withCollapseMenu) {
                    List<SimpleTransport> preview = new ArrayList<>();
                    // Takes the first remaining transport of each type in the enum order BUS,
                    // TROLLEY, TRAM, TAXI, pass after pass, until four are taken. For example,
                    // five buses and two trams give bus, tram on the first pass and bus, tram on
                    // the second. The loop ends because more than four transports exist and each
                    // pass removes at least one.
                    while (preview.size() < 4) {
                        for (SimpleTransport.Type type: SimpleTransport.Type.values()) {
                            SimpleTransport first = SimpleTransport.findFirstOfType(transports, type);
                            if (first != null) {
                                transports.remove(first);
                                preview.add(first);
                            }
                            if (preview.size() >= 4) {
                                break;
                            }
                        }
                    }
                    // sortByType regroups the preview by type, so the example above shows bus,
                    // bus, tram, tram; the remaining transports are not shown.
                    for (SimpleTransport p : SimpleTransport.sortByType(preview)) {
                        CardView card = createTransportBadge(p);
                        group.addView(card);
                        group.addView(createSpace(7));
                    }
                    ImageView menu = createMenuIcon();
                    group.addView(menu);
                    group.addView(createSpace(7));

                } else {
                    for (SimpleTransport p : transports) {
                        CardView card = createTransportBadge(p);
                        group.addView(card);
                        group.addView(createSpace(7));
                    }
                }
            }

            // The whole group moves to a new row together when it does not fit, so an arrow stays
            // with the step it leads into.
            addViewToRow(holder.stepsContainer, group);
        }
    }

    @NonNull
    @Override
    public TripViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;

        // The view types are those returned by getItemViewType: 0 trip, 1 text banner, anything
        // else image banner.
        if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_trip, parent, false);
        }
        else if (viewType == 1) {
            v = new TextView(parent.getContext());
            ((TextView)v).setTextColor(ContextCompat.getColor(parent.getContext(), R.color.main_black));
            ((TextView)v).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = dpToPx(16);
            layoutParams.rightMargin = dpToPx(16);
            // Top and right padding of 10dp, with no left or bottom padding.
            v.setPadding(0, dpToPx(10), dpToPx(10), 0);
            v.setLayoutParams(layoutParams);
        }
        else {
            v = new ImageView(parent.getContext());
            ((ImageView)v).setAdjustViewBounds(true);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = dpToPx(16);
            layoutParams.rightMargin = dpToPx(16);
            v.setLayoutParams(layoutParams);
        }

        return new TripViewHolder(v);
    }

    public final CardView createTransportBadge(SimpleTransport transport) {
        CardView card = new CardView(context);
        // Fixed 27x23dp size, which measureWidth reads back from the layout params when fitting
        // rows.
        card.setLayoutParams(new ViewGroup.LayoutParams(dpToPx(27), dpToPx(23)));
        // Background is chosen by type; the transport's color field is not used here.
        switch (transport.transportType) {
            case BUS: card.setBackgroundResource(R.drawable.bus_item_bg); break;
            case TAXI: card.setBackgroundResource(R.drawable.marsh_item_bg); break;
            case TRAM: card.setBackgroundResource(R.drawable.tram_item_bg); break;
            case TROLLEY: card.setBackgroundResource(R.drawable.troll_item_bg); break;
        }

        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setText(transport.number);
        text.setTextColor(ContextCompat.getColor(context, R.color.main_white));
        FrameLayout.LayoutParams textLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayout.gravity = Gravity.CENTER;
        text.setLayoutParams(textLayout);
        card.addView(text);
        return card;
    }

    public final int dpToPx(int dp) {
        // The float result is truncated; for example, 9dp at density 2.625 is 23.625, which
        // becomes 23px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public final int dpFloatToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public final Space createSpace(float widthDp) {
        Space space = new Space(context);
        // The width is set in pixels on the layout params, which is what measureWidth returns for
        // a Space.
        space.setLayoutParams(new ViewGroup.LayoutParams(dpFloatToPx(widthDp), ViewGroup.LayoutParams.WRAP_CONTENT));
        return space;
    }

    public final ImageView createWalkingIcon() {
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.walking_man_icon);
        icon.setLayoutParams(new ViewGroup.LayoutParams(dpToPx(20), dpToPx(20)));
        return icon;
    }

    public final ImageView createArrowIcon() {
        ImageView icon = new ImageView(context);
        icon.setAdjustViewBounds(true);
        icon.setImageResource(R.drawable.trip_arrow);
        icon.setLayoutParams(new ViewGroup.LayoutParams(dpToPx(20), dpToPx(20)));

        return icon;
    }

    public final ImageView createMenuIcon() {
        ImageView icon = new ImageView(context);

        icon.setImageResource(R.drawable.three_points_icon);
        // Built as LinearLayout params so that centre-vertical gravity applies inside the step
        // group.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(dpToPx(16), dpToPx(16)));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        icon.setLayoutParams(layoutParams);

        return icon;
    }

    @Override
    public int getItemViewType(int position) {
        // Banners split on isText into types 1 and 2; everything else is a trip card.
        if (trips.get(position) instanceof TripBanner) {
            if (((TripBanner) trips.get(position)).isText) {
                return 1;
            }
            else {
                return 2;
            }
        }
        else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Stable ids are always turned on, whatever the caller passes.
        super.setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows the slot, not the trip placed in it.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull TripViewHolder holder, int position) {
        bindTrip(holder, position);
    }

    // Adds the view to the last row, starting a new row when it doesn't fit; spaces that don't fit are dropped
    public final void addViewToRow(LinearLayout container, View v) {
        // Rows are measured from layout params and recursive sums, not from a real layout pass, so
        // this works before the views are attached.
        int viewWidth = measureWidth(v);

        LinearLayout lastLayout = (LinearLayout) container.getChildAt(container.getChildCount() - 1);
        if (viewWidth > remainingWidth(lastLayout)) {
            if (v instanceof Space) {
                return;
            }
            // A new row gets an 8dp top margin, which separates wrapped rows vertically.
            lastLayout = new LinearLayout(context);
            lastLayout.setOrientation(LinearLayout.HORIZONTAL);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = dpToPx(8);
            lastLayout.setLayoutParams(params);
            container.addView(lastLayout);
        }
        Log.d("test_1", "view_added");
        lastLayout.addView(v);
    }

    public final int measureWidth(View v) {
        // CardView is also a ViewGroup, so it must be matched here first; that way its fixed badge
        // width is used instead of the sum of its text child.
        if (v instanceof Space || v instanceof ImageView || v instanceof CardView) {
            return v.getLayoutParams().width;
        }
        else if (v instanceof ViewGroup) {
            int sum = 0;
            for (int i = 0; i < ((ViewGroup)v).getChildCount(); i++) {
                sum += measureWidth(((ViewGroup)v).getChildAt(i));
            }
            return sum;
        }
        else {
            // Views of any other kind, such as text views, are measured with a 1000dp upper bound
            // and report their wrapped width.
            v.measure(View.MeasureSpec.makeMeasureSpec(dpToPx(1000), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(dpToPx(1000), View.MeasureSpec.AT_MOST));
            return v.getMeasuredWidth();
        }
    }

    public final int remainingWidth(LinearLayout l) {
        int sum = 0;
        for (int i = 0; i < l.getChildCount(); i++) {
            sum += measureWidth(l.getChildAt(i));
        }
        // Can go negative if a row already holds more than availableWidth; any view then counts as
        // not fitting.
        return availableWidth - sum;
    }

    /**
     * Returns new copies and leaves the input untouched; a number with no comma yields a single
     * copy.
     */
    public final List<SimpleTransport> splitTransports(List<SimpleTransport> transports) {
        List<SimpleTransport> result = new ArrayList<>();
        for (SimpleTransport t: transports) {
            String[] split = t.number.split(",");
            for (String s : split) {
                SimpleTransport newTransport = new SimpleTransport(t);
                newTransport.number = s;
                result.add(newTransport);
            }
        }
        return result;
    }

    public static class TripViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView arrowView;

        public TextView fromView;
        public TextView timeView;

        public LinearLayout stepsContainer;

        /**
         * Banner item views are a bare TextView or ImageView with no matching ids, so these
         * lookups yield null for them, and banner binding uses only itemView.
         */
        public TripViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.trip_name);
            timeView = itemView.findViewById(R.id.trip_time);
            fromView = itemView.findViewById(R.id.trip_from);
            arrowView = itemView.findViewById(R.id.arrow);
            stepsContainer = itemView.findViewById(R.id.trip_steps_container);
        }
    }

    public interface TripClickListener {
        void onTripClick(ServerTrip trip);
    }

    public static class SimpleTransport {

        public Type transportType;
        public String number;
        public int color;

        public SimpleTransport(Type transportType, String number, int color) {
            this.transportType = transportType;
            this.number = number;
            this.color = color;
        }

        /**
         * Copies the three fields so splitTransports can give each piece its own number.
         */
        public SimpleTransport(SimpleTransport simpleTransport) {
            this.transportType = simpleTransport.transportType;
            this.number = simpleTransport.number;
            this.color = simpleTransport.color;
        }

        static public SimpleTransport createBus(Context context, String number) {
            return new SimpleTransport(Type.BUS, number, ContextCompat.getColor(context, R.color.bus));
        }
        static public SimpleTransport createTaxi(Context context, String number) {
            return new SimpleTransport(Type.TAXI, number, ContextCompat.getColor(context, R.color.marsh));
        }
        static public SimpleTransport createTram(Context context, String number) {
            return new SimpleTransport(Type.TRAM, number, ContextCompat.getColor(context, R.color.tram));
        }
        static public SimpleTransport createTrolley(Context context, String number) {
            return new SimpleTransport(Type.TROLLEY, number, ContextCompat.getColor(context, R.color.troll));
        }

        /**
         * Returns the earliest match in list order, or null when none has that type or the list is
         * empty.
         */
        static public SimpleTransport findFirstOfType(List<SimpleTransport> transports, Type type) {
            for (SimpleTransport t: transports) {
                if (t.transportType == type) {
                    return t;
                }
            }
            return null;
        }

        /**
         * Orders by the enum order and keeps list order within a type. It removes every element
         * from the given list as it goes, so the caller's list is left empty.
         */
        static public List<SimpleTransport> sortByType(List<SimpleTransport> transports) {
            List<SimpleTransport> result = new ArrayList<>();
            for (Type t: Type.values()) {
                SimpleTransport first = findFirstOfType(transports, t);
                while (first != null) {
                    result.add(first);
                    transports.remove(first);
                    first = findFirstOfType(transports, t);
                }
            }
            return result;
        }

        /**
         * The declaration order sets both the preview round-robin and the display order of badges.
         */
        public enum Type {
            BUS,
            TROLLEY,
            TRAM,
            TAXI
        }
    }
}
