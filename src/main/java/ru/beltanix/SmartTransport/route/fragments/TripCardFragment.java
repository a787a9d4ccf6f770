/*
 * Builds a trip card for one ServerTrip that arrives through the fragment arguments. The card has
 * a header with the trip name, start stop, duration and a wrapped row of walking icons, arrows and
 * route badges. Below it is a vertical list of stops with the transport lines between them.
 * onCreate reads the trip and derives maxWidth from the real display width, which addViewToRows
 * later uses to wrap header items into rows. onViewCreated fills the header and the details, then
 * after a delay shows one of two feedback buttons; either button calls sendFeedback, which opens a
 * mail chooser.
 */
package ru.beltanix.SmartTransport.route.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import alnolia.TripCardBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.legacy.widget.Space;

import java.util.ArrayList;
import java.util.List;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerCity;
import ru.beltanix.SmartTransport.server.data.ServerTrip;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

public class TripCardFragment extends Fragment {

    /**
     * Set in onCreateView and set back to null in onDestroyView, so code that runs later, like the
     * delayed runnable, must check it for null first.
     */
    public TripCardBinding binding;
    /**
     * Read from the arguments in onCreate; fillHeader overwrites its duration field with the text
     * it displays.
     */
    public ServerTrip trip;

    /**
     * Pixel width one header row may fill: real display width minus 36dp. For example, 1080px at
     * density 3 gives 1080 - 108 = 972px.
     */
    public int maxWidth;

    /**
     * Stores the trip as a Serializable under the key "trip", which onCreate reads back, so the
     * two keys must match; arguments survive fragment recreation.
     */
    public static TripCardFragment newInstance(ServerTrip trip) {
        TripCardFragment fragment = new TripCardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("trip", trip);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to be created through newInstance, since getArguments is null
        // otherwise.
        trip = (ServerTrip) getArguments().getSerializable("trip");

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();

        // getRealSize gives the full display size, including areas taken by system bars, not just
        // this window's size.
        display.getRealSize(size);

        // Computed once here, so a later change in width does not affect header wrapping until the
        // fragment is created again.
        maxWidth = size.x - dpToPx(36);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager attaches the returned root view
        // itself.
        binding = TripCardBinding.inflate(inflater, container, false);

        // One listener serves both buttons because onViewCreated keeps only one of them visible.
        View.OnClickListener sendFeedback = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFeedback();
            }
        };

        binding.scrollFeedbackButton.setOnClickListener(sendFeedback);
        binding.feedbackButton.setOnClickListener(sendFeedback);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both fill methods read trip, which onCreate has already set, and both rebuild their
        // containers from scratch.
        fillHeader(view);
        fillTripDetails(view);

        // After layout, pick which feedback button to show depending on whether the content scrolls
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view may be destroyed within the 320ms delay, in which case binding is null
                // and nothing is changed.
                if (binding != null && binding.scrollView != null) {
                    // The content height is the scroll view's first child plus a 35dp allowance.
                    // For example, a 1800px viewport, a 1700px child and 35dp = 105px at density
                    // 3, with no padding, gives 1800 < 1805, so the in-scroll button is shown.
                    int contentHeight = binding.scrollView.getChildAt(0).getHeight() + dpToPx(35);
                    boolean canScroll = binding.scrollView.getHeight() < contentHeight +
                            binding.scrollView.getPaddingTop() +
                            binding.scrollView.getPaddingBottom();
                    Log.d("scroll!", String.valueOf(canScroll));

                    if (canScroll) {
                        binding.scrollFeedbackButton.setVisibility(View.VISIBLE);
                        binding.feedbackButton.setVisibility(View.GONE);
                    }
                    else {
                        binding.scrollFeedbackButton.setVisibility(View.GONE);
                        binding.feedbackButton.setVisibility(View.VISIBLE);
                    }

                    // Relayout is requested because swapping a button between VISIBLE and GONE
                    // changes the content height.
                    binding.scrollView.requestLayout();
                }
            }
        }, 320);
    }

    /**
     * Sets the text fields, then rebuilds the step row. Each step becomes one horizontal group
     * that addViewToRows places into the current row or a new one.
     */
    public final void fillHeader(View view) {
        TextView tripNameView = view.findViewById(R.id.trip_name);
        TextView tripStartView = view.findViewById(R.id.trip_from);
        TextView tripDurationView = view.findViewById(R.id.trip_time);
        LinearLayout transportsView = view.findViewById(R.id.trip_steps_container);

        tripNameView.setText(trip.name);

        // With no steps, the start text keeps whatever the layout already holds.
        if (!trip.steps.isEmpty()) {
            tripStartView.setText(String.format("От \"%s\"", trip.steps.get(0).start.name));
        }
        // The formatted duration is written back into trip, so a later fill formats it again, which
        // leaves it as it is.
        if (trip.duration.isEmpty()) {
            trip.duration = "?";
        }
        else {
            trip.duration = FormatUtils.formatDuration(trip.duration);
        }
        tripDurationView.setText(trip.duration);

        // Clears earlier rows so a repeated fill starts fresh. The first row must then be added
        // before any addViewToRows call, because that method casts the container's last child to a
        // row.
        transportsView.removeAllViewsInLayout();

        LinearLayout transportRow = new LinearLayout(getContext());
        transportRow.setOrientation(LinearLayout.HORIZONTAL);
        transportRow.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        transportsView.addView(transportRow);

        for (ServerTrip.Step step : trip.steps) {
            LinearLayout currentStepView = new LinearLayout(getContext());
            currentStepView.setOrientation(LinearLayout.HORIZONTAL);

            // Every step after the first gets a 9dp gap between groups, then an arrow and another
            // 9dp gap inside its own group; the outer gap is dropped if it does not fit the row.
            if (trip.steps.indexOf(step) > 0) {
                addViewToRows(transportsView, createHSpace(9));
                currentStepView.addView(createArrowIcon());
                currentStepView.addView(createHSpace(9));
            }

            // A step with walk equal to 1 shows a walking icon instead of badges, preceded by an
            // extra 5dp row gap unless it is the first step.
            if (step.walk == 1) {
                if (trip.steps.indexOf(step) > 0) {
                    addViewToRows(transportsView, createHSpace(5));
                }

                currentStepView.addView(createWalkIcon());
                currentStepView.addView(createHSpace(5));
            }
            else {
                List<SimpleTransport> uniqueTransports = buildTransports(step.transport);

                // With more than four routes, four are picked round-robin across types in enum
                // order. Example: 3 buses, 2 trams and 1 taxi give bus, tram and taxi on the first
                // pass and a second bus on the next. The loop ends because the list holds more
                // than four entries and each pass takes at least one.
                if (uniqueTransports.size() > 4) {
                    List<SimpleTransport> first4Transports = new ArrayList<>();

                    while (first4Transports.size() < 4) {
                        for (SimpleTransport.Type type : SimpleTransport.Type.values()) {
                            SimpleTransport curr = SimpleTransport.findFirstByType(uniqueTransports, type);

                            if (curr != null) {
                                uniqueTransports.remove(curr);
                                first4Transports.add(curr);
                            }

                            if (first4Transports.size() >= 4) {
                                break;
                            }
                        }
                    }

                    // Regroups the four picks by type, giving bus, bus, tram, taxi in the example
                    // above; the input list is emptied.
                    first4Transports = SimpleTransport.orderByType(first4Transports);

                    for (SimpleTransport transport : first4Transports) {
                        currentStepView.addView(createTransportBadge(transport));
                        currentStepView.addView(createHSpace(7));
                    }

                    // The dots icon follows the four badges to show that more routes exist.
                    currentStepView.addView(createDotsIcon());
                    currentStepView.addView(createHSpace(7));
                }
                else {
                    for (SimpleTransport transport : uniqueTransports) {
                        currentStepView.addView(createTransportBadge(transport));
                        currentStepView.addView(createHSpace(7));
                    }
                }
            }

            // The whole step group moves as one unit: if it is wider than the row's free space, it
            // starts a new row, even when the group itself is wider than maxWidth.
            addViewToRows(transportsView, currentStepView);
        }

        transportsView.invalidate();
        transportsView.requestLayout();
        binding.scrollView.requestLayout();
    }

    /**
     * Alternates stop views and move views. The start stop is listed only when the first step is
     * not a walk, and each step adds its transports and then its end stop.
     */
    public final void fillTripDetails(View parentView) {
        LinearLayout tripDetailsView = parentView.findViewById(R.id.trip_details);
        tripDetailsView.removeAllViewsInLayout();

        if (!trip.steps.isEmpty()) {
            ServerTrip.Step firstStep = trip.steps.get(0);

            if (firstStep.walk == 0) {
                // For a non-walking first trip the list opens with the boarding stop; a walking
                // start instead opens directly with a move view.
                tripDetailsView.addView(createStepView(
                        firstStep.start.name,
                        firstStep.start.description
                ));
            }

            for (ServerTrip.Step step : trip.steps) {
                // A step whose transports produce an empty list gets the dashed walking move view.
                tripDetailsView.addView(createMoveView(buildTransports(step.transport)));
                tripDetailsView.addView(createStepView(
                        step.end.name,
                        step.end.description
                ));
            }
        }

        tripDetailsView.invalidate();
        tripDetailsView.requestLayout();
        binding.scrollView.requestLayout();
    }

    /**
     * Inflates a stop row with no parent; the secondary line is hidden when the address is null or
     * only whitespace.
     */
    public final View createStepView(String name, String address) {
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.trip_step_part, null);
        ((TextView) layout.findViewById(R.id.main_text)).setText(name);

        if (address == null || address.trim().isEmpty()) {
            layout.findViewById(R.id.sub_text).setVisibility(View.GONE);
        }
        else {
            ((TextView) layout.findViewById(R.id.sub_text)).setText(address);
        }

        return layout;
    }

    /**
     * Draws the line segment between two stops. An empty list shows a dashed line and a walking
     * label; otherwise there is one text line per transport type, in enum order.
     */
    public final View createMoveView(List<SimpleTransport> uniqueTransports) {
        LinearLayout moveView = (LinearLayout) getLayoutInflater().inflate(R.layout.trip_move_part, null);
        LinearLayout transportsContainer = moveView.findViewById(R.id.transports_container);
        ImageView lineImg = moveView.findViewById(R.id.line);

        if (uniqueTransports.isEmpty()) {
            lineImg.setBackgroundResource(R.drawable.dashed_line);

            TextView textView = new TextView(getContext());
            textView.setText("Пешком");
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_black));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            transportsContainer.addView(textView);
        }
        else {
            lineImg.setBackgroundResource(R.drawable.splash_line);

            for (SimpleTransport.Type type : SimpleTransport.Type.values()) {
                // Types with no routes are skipped, so only the types actually present get a line.
                List<SimpleTransport> transports = SimpleTransport.filterByType(uniqueTransports, type);

                if (transports.isEmpty()) {
                    continue;
                }

                // Builds text such as the type label followed by "5, 12", joining numbers in list
                // order.
                StringBuilder transportsStr = new StringBuilder(typeLabel(type) + ": ");

                for (SimpleTransport transport : transports) {
                    if (transports.indexOf(transport) > 0) {
                        transportsStr.append(", ");
                    }

                    transportsStr.append(transport.number);
                }

                TextView textView = new TextView(getContext());
                textView.setText(transportsStr.toString());
                // Each line is tinted with the first entry's color, which is the same for all
                // entries of one type since the factories set color by type.
                textView.setTextColor(transports.get(0).color);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                transportsContainer.addView(textView);
                transportsContainer.addView(createVSpace(5));
            }

            // Removes the 5dp spacer that follows the last text line so no gap is left under it.
            if (transportsContainer.getChildCount() > 0) {
                transportsContainer.removeViewAt(transportsContainer.getChildCount() - 1);
            }
        }

        return moveView;
    }

    /**
     * Plural label used as the prefix of each type line in createMoveView.
     */
    public final String typeLabel(SimpleTransport.Type type) {
        switch (type) {
            case BUS:
                return "Автобусы";
            case TAXI:
                return "Маршрутные такси";
            case TRAM:
                return "Трамваи";
            case TROLLEY:
                return "Троллейбусы";
            default:
                return "";
        }
    }

    /**
     * Width is set explicitly in pixels because measureWidth reads ImageView width straight from
     * its layout params.
     */
    public final ImageView createWalkIcon() {
        ImageView iconView = new ImageView(getContext());
        iconView.setImageResource(R.drawable.walking_man_icon);
        iconView.setLayoutParams(new ViewGroup.LayoutParams(dpToPx(20), dpToPx(20)));
        return iconView;
    }

    public final ImageView createDotsIcon() {
        ImageView dotsView = new ImageView(getContext());
        dotsView.setImageResource(R.drawable.three_points_icon);

        // LinearLayout params are used so the gravity centers the dots vertically within the step
        // group.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                new ViewGroup.LayoutParams(dpToPx(16), dpToPx(16))
        );

        params.gravity = Gravity.CENTER_VERTICAL;
        dotsView.setLayoutParams(params);

        return dotsView;
    }

    public final ImageView createArrowIcon() {
        ImageView arrowView = new ImageView(getContext());
        // Keeps the drawable's aspect ratio inside the fixed 20dp box.
        arrowView.setAdjustViewBounds(true);
        arrowView.setImageResource(R.drawable.trip_arrow);
        arrowView.setLayoutParams(new ViewGroup.LayoutParams(
                dpToPx(20),
                dpToPx(20)
        ));
        return arrowView;
    }

    /**
     * Fixed-width gap whose pixel width measureWidth reads back when deciding where rows wrap.
     */
    public final Space createHSpace(float dp) {
        Space space = new Space(getContext());
        space.setLayoutParams(new ViewGroup.LayoutParams(
                dpToPx(dp),
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        return space;
    }

    /**
     * Fixed-height gap used between the type lines of a move view.
     */
    public final Space createVSpace(float dp) {
        Space space = new Space(getContext());
        space.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                dpToPx(dp)
        ));
        return space;
    }

    /**
     * Fixed 27 by 23dp card with a background chosen by type and the route number centered in
     * white; the fixed width is what measureWidth counts.
     */
    public final CardView createTransportBadge(SimpleTransport transport) {
        CardView card = new CardView(getContext());
        card.setLayoutParams(new ViewGroup.LayoutParams(dpToPx(27), dpToPx(23)));

        switch (transport.transportType) {
            case BUS:
                card.setBackgroundResource(R.drawable.bus_item_bg);
                break;
            case TAXI:
                card.setBackgroundResource(R.drawable.marsh_item_bg);
                break;
            case TRAM:
                card.setBackgroundResource(R.drawable.tram_item_bg);
                break;
            case TROLLEY:
                card.setBackgroundResource(R.drawable.troll_item_bg);
                break;
        }

        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setText(transport.number);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_white));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;

        textView.setLayoutParams(params);

        card.addView(textView);

        return card;
    }

    /**
     * Each raw transport may carry several route fields, and each non-null field becomes one
     * entry. A null list yields an empty list. Example: bus "5,12" and tram "3" give bus 5, bus 12
     * and tram 3 after splitting.
     */
    public final List<SimpleTransport> buildTransports(List<ServerTrip.Transport> rawTransports) {
        List<SimpleTransport> uniqueTransports = new ArrayList<>();

        if (rawTransports == null) {
            return uniqueTransports;
        }

        for (ServerTrip.Transport transport : rawTransports) {
            if (transport.bus != null) {
                uniqueTransports.add(SimpleTransport.createBus(getContext(), transport.bus));
            }
            if (transport.taxi != null) {
                uniqueTransports.add(SimpleTransport.createTaxi(getContext(), transport.taxi));
            }
            if (transport.tram != null) {
                uniqueTransports.add(SimpleTransport.createTram(getContext(), transport.tram));
            }
            if (transport.trolley != null) {
                uniqueTransports.add(SimpleTransport.createTrolley(getContext(), transport.trolley));
            }
        }

        return splitTransports(uniqueTransports);
    }

    // Turns each comma-separated route code into its own entry
    public final List<SimpleTransport> splitTransports(List<SimpleTransport> transports) {
        List<SimpleTransport> newList = new ArrayList<>();

        for (SimpleTransport transport : transports) {
            // String.split does not trim, so "5, 12" yields "5" and " 12"; a number without a
            // comma yields one copy.
            for (String split : transport.number.split(",")) {
                // Each piece gets its own copy so setting number does not change the source entry.
                SimpleTransport simpleTransport = new SimpleTransport(transport);
                simpleTransport.number = split;
                newList.add(simpleTransport);
            }
        }

        return newList;
    }

    /**
     * Sums the measured widths of a row's children; the result is negative once a row exceeds
     * maxWidth.
     */
    public final int remainingWidth(LinearLayout layout) {
        int width = 0;

        for (int i = 0; i < layout.getChildCount(); ++i) {
            View view = layout.getChildAt(i);
            width += measureWidth(view);
        }

        return maxWidth - width;
    }

    // Appends the view to the last row, starting a new row when it does not fit; spaces are dropped at a wrap
    public final void addViewToRows(LinearLayout rowsLayout, View view) {
        int curWidth = measureWidth(view);
        // The container's last child is always the current row, because rows are only ever
        // appended.
        LinearLayout lastRow = (LinearLayout) rowsLayout.getChildAt(rowsLayout.getChildCount() - 1);
        int freeSpace = remainingWidth(lastRow);

        // Example: 40px free and an 81px badge (27dp at density 3) start a new row with an 8dp top
        // margin; a Space that does not fit is dropped so no row begins with a gap.
        if (curWidth > freeSpace) {
            if (view instanceof Space) {
                return;
            }

            lastRow = new LinearLayout(getContext());
            lastRow.setOrientation(LinearLayout.HORIZONTAL);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.topMargin = dpToPx(8);
            lastRow.setLayoutParams(params);
            rowsLayout.addView(lastRow);
        }

        lastRow.addView(view);
    }

    /**
     * Fixed-size views report their layout param width, so these must be set in pixels. Other
     * ViewGroups sum their children recursively. Remaining views, such as text, are measured with
     * a 1000dp upper bound.
     */
    public final int measureWidth(View view) {
        // CardView is a ViewGroup, so it is tested first to return the badge's fixed width instead
        // of its text width.
        if (view instanceof Space || view instanceof ImageView || view instanceof CardView) {
            return view.getLayoutParams().width;
        }
        else if (view instanceof ViewGroup) {
            int width = 0;

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                width += measureWidth(((ViewGroup) view).getChildAt(i));
            }

            return width;
        }
        else {
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(dpToPx(1000), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(dpToPx(1000), View.MeasureSpec.AT_MOST)
            );

            return view.getMeasuredWidth();
        }
    }

    /**
     * Converts using the current display density and truncates; for example, 36dp at density 2.75
     * gives 99px.
     */
    public final int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getContext().getResources().getDisplayMetrics());
    }

    public void sendFeedback() {
        // Any failure, such as no mail client, is printed and the tap does nothing; a city missing
        // from the cache leaves its name empty.
        try {
            // Looks up the city stored in settings in the cached code-to-city map.
            ServerCity city = DataCache.getCitiesByCodeLazy().get(SettingsStorage.getCityCode());
            String sourceCity = "Город - " + (city != null ? city.name : "") + "\n";

            String from = "";
            String to = "";

            if (trip != null && !trip.steps.isEmpty()) {
                // Uses the first two entries of each location list, joined with ";", for the first
                // step's start and the last step's end.
                from = "Начальная точка - " + trip.steps.get(0).start.location.get(0) + ";" + trip.steps.get(0).start.location.get(1) + "\n";
                to = "Конечная точка - " + trip.steps.get(trip.steps.size() - 1).end.location.get(0) + ";" + trip.steps.get(trip.steps.size() - 1).end.location.get(1) + "\n";
            }

            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

            emailIntent.setData(Uri.parse("mailto:feedback@transit-app.example"));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Ошибка в маршруте");
            emailIntent.putExtra(Intent.EXTRA_TEXT, sourceCity + from + to);

            startActivity(Intent.createChooser(emailIntent, "Выберете email клиент..."));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * One displayed route: its type, a single route number after splitting, and a color resolved
     * from resources when the entry is created.
     */
    public static class SimpleTransport {

        /**
         * Each factory pairs a type with its color resource so callers never pick colors
         * themselves.
         */
        public static SimpleTransport createBus(Context context, String code) {
            return new SimpleTransport(
                    Type.BUS,
                    code,
                    ContextCompat.getColor(context, R.color.bus)
            );
        }

        public static SimpleTransport createTrolley(Context context, String code) {
            return new SimpleTransport(
                    Type.TROLLEY,
                    code,
                    ContextCompat.getColor(context, R.color.troll)
            );
        }

        public static SimpleTransport createTaxi(Context context, String code) {
            return new SimpleTransport(
                    Type.TAXI,
                    code,
                    ContextCompat.getColor(context, R.color.marsh)
            );
        }

        public static SimpleTransport createTram(Context context, String code) {
            return new SimpleTransport(
                    Type.TRAM,
                    code,
                    ContextCompat.getColor(context, R.color.tram)
            );
        }

        /**
         * Declaration order sets display order in the header's four-route pick, in orderByType and
         * in createMoveView: bus, trolley, tram, taxi.
         */
        public enum Type {
            BUS,
            TROLLEY,
            TRAM,
            TAXI
        }

        public Type transportType;
        public String number;
        public int color;

        public SimpleTransport(Type type, String code, int color) {
            transportType = type;
            number = code;
            this.color = color;
        }

        /**
         * Copies all three fields; splitTransports relies on it to give each split number its own
         * object.
         */
        public SimpleTransport(SimpleTransport copy) {
            transportType = copy.transportType;
            number = copy.number;
            color = copy.color;
        }

        /**
         * Returns a new list and keeps the input order, leaving the input unchanged.
         */
        public static List<SimpleTransport> filterByType(List<SimpleTransport> transports, Type type) {
            List<SimpleTransport> newList = new ArrayList<>();

            for (SimpleTransport transport : transports) {
                if (transport.transportType == type) {
                    newList.add(transport);
                }
            }

            return newList;
        }

        /**
         * Returns the first match in list order, or null when the type is absent.
         */
        public static SimpleTransport findFirstByType(List<SimpleTransport> transports, Type type) {
            for (SimpleTransport transport : transports) {
                if (transport.transportType == type) {
                    return transport;
                }
            }

            return null;
        }

        // Moves all items out of the given list into a new one grouped by type order
        public static List<SimpleTransport> orderByType(List<SimpleTransport> transports) {
            List<SimpleTransport> newList = new ArrayList<>();

            for (Type type : Type.values()) {
                SimpleTransport curr = findFirstByType(transports, type);

                while (curr != null) {
                    newList.add(curr);
                    // The class does not override equals, so remove matches by identity and takes
                    // out exactly the entry just added, even when two entries share a number.
                    transports.remove(curr);
                    curr = findFirstByType(transports, type);
                }
            }

            return newList;
        }
    }
}
