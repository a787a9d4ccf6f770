package alnolia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.menu.DynamicWidthSpinner;

/**
 * The Class StationForecastsBinding.
 */
public final class StationForecastsBinding implements ViewBinding {

    /**
     * When created by bind, root and bottomSheet refer to the same ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout root;

    /**
     * The BottomSheet.
     */
    @NonNull
    public final ConstraintLayout bottomSheet;

    /**
     * The bottom sheet station description
     */
    @NonNull
    public final TextView stationDescription1;

    /**
     * The bottom sheet station favourite icon
     */
    @NonNull
    public final ImageView stationFav;

    /**
     * The bottom sheet station name
     */
    @NonNull
    public final TextView stationName;

    /**
     * The bottom sheet station type icon
     */
    @NonNull
    public final ImageView stationType;

    /**
     * The Emptylist.
     */
    @NonNull
    public final TextView emptylist;

    /**
     * The favourite routes label
     */
    @NonNull
    public final TextView favRoutes;

    /**
     * The forecast title spinner.
     */
    @NonNull
    public final DynamicWidthSpinner forecastTitleSpinner;

    /**
     * The LvStationForecasts.
     */
    @NonNull
    public final ListView list;

    /**
     * The refresh Button
     */
    @NonNull
    public final TextView refreshButton;

    /**
     * The Routarea.
     */
    @NonNull
    public final RelativeLayout routarea;

    /**
     * The route label
     */
    @NonNull
    public final TextView root1;

    /**
     * The bottom sheet Toolbar
     */
    @NonNull
    public final ConstraintLayout toolbar;

    /**
     * The bottom sheet splitter
     */
    @NonNull
    public final View splitter;


    /**
     * Instantiates a new station forecasts binding.
     *
     * @param root                 the root
     * @param bottomSheet          the bottom sheet
     * @param stationDescription   the bottom sheet station description
     * @param stationFav           the bottom sheet station favourite icon
     * @param stationName          the bottom sheet station name
     * @param stationType          the bottom sheet station type icon
     * @param emptylist            the empty view
     * @param favRoutes            the favourite routes label
     * @param forecastTitleSpinner the forecast spinner
     * @param list                 the LV
     * @param refreshButton        the refresh button
     * @param routarea             the route area
     * @param route                the route label
     * @param toolbar              the bottom sheet toolbar
     * @param splitter             the bottom sheet splitter
     */
    public StationForecastsBinding(@NonNull ConstraintLayout root,
                                   @NonNull ConstraintLayout bottomSheet,
                                   @NonNull TextView stationDescription,
                                   @NonNull ImageView stationFav,
                                   @NonNull TextView stationName,
                                   @NonNull ImageView stationType,
                                   @NonNull TextView emptylist,
                                   @NonNull TextView favRoutes,
                                   @NonNull DynamicWidthSpinner forecastTitleSpinner,
                                   @NonNull ListView list,
                                   @NonNull TextView refreshButton,
                                   @NonNull RelativeLayout routarea,
                                   @NonNull TextView route,
                                   @NonNull ConstraintLayout toolbar,
                                   @NonNull View splitter) {
        this.root = root;
        this.bottomSheet = bottomSheet;
        this.stationDescription1 = stationDescription;
        this.stationFav = stationFav;
        this.stationName = stationName;
        this.stationType = stationType;
        this.emptylist = emptylist;
        this.favRoutes = favRoutes;
        this.forecastTitleSpinner = forecastTitleSpinner;
        this.list = list;
        this.refreshButton = refreshButton;
        this.routarea = routarea;
        // The constructor parameter route is stored in root1.
        this.root1 = route;
        this.toolbar = toolbar;
        this.splitter = splitter;
    }

    /**
     * Returns the bound root view, which is the same object as bottomSheet when the binding comes
     * from bind.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.root;
    }


    /**
     * Bind station forecasts binding.
     *
     * @param rootView the root view
     * @return the station forecasts binding
     */
    @NonNull
    public static StationForecastsBinding bind(@NonNull View rootView) {
        // id always holds the ID of the last lookup, so when a lookup fails the message below
        // names the first missing view.
        int id;
        // Any null result falls out of this block to the throw below; only a complete set of views
        // reaches the constructor.
        missingId:
        {
            // The cast comes before any lookup, so a root that is not a ConstraintLayout throws
            // ClassCastException rather than the missing-view error.
            ConstraintLayout sheet = (ConstraintLayout) rootView;


            // Views are looked up in a fixed order. Reordering them changes which ID is reported
            // when several are missing.
            id = R.id.bottom_sheet_station_description;
            TextView stationDescription = ViewBindings.findChildViewById(rootView, id);
            if (stationDescription != null) {
                id = R.id.bottom_sheet_station_fav;
                ImageView stationFav = ViewBindings.findChildViewById(rootView, id);
                if (stationFav != null) {
                    id = R.id.bottom_sheet_station_name;
                    TextView stationName = ViewBindings.findChildViewById(rootView, id);
                    if (stationName != null) {
                        id = R.id.bottom_sheet_station_type;
                        ImageView stationType = ViewBindings.findChildViewById(rootView, id);
                        if (stationType != null) {
                            id = R.id.emptyText;
                            TextView emptylist = ViewBindings.findChildViewById(rootView, id);
                            if (emptylist != null) {
                                id = R.id.fav_routes;
                                TextView favRoutes = ViewBindings.findChildViewById(rootView, id);
                                if (favRoutes != null) {
                                    id = R.id.forecast_title_spinner;
                                    DynamicWidthSpinner spinner = ViewBindings.findChildViewById(rootView, id);
                                    if (spinner != null) {
                                        id = R.id.lvStationForecasts;
                                        ListView list = ViewBindings.findChildViewById(rootView, id);
                                        if (list != null) {
                                            id = R.id.refresh;
                                            TextView refreshButton = ViewBindings.findChildViewById(rootView, id);
                                            if (refreshButton != null) {
                                                id = R.id.relativeLayout3;
                                                RelativeLayout routarea = ViewBindings.findChildViewById(rootView, id);
                                                if (routarea != null) {
                                                    id = R.id.route;
                                                    TextView routliste = ViewBindings.findChildViewById(rootView, id);
                                                    if (routliste != null) {
                                                        id = R.id.toolbar;
                                                        ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
                                                        if (toolbar != null) {
                                                            id = R.id.view5;
                                                            View view = ViewBindings.findChildViewById(rootView, id);
                                                            if (view != null) {
                                                                // The root is passed twice because the same layout
                                                                // serves as both root and bottom sheet.
                                                                return new StationForecastsBinding(sheet, sheet, stationDescription, stationFav, stationName, stationType, emptylist, favRoutes, spinner, list, refreshButton, routarea, routliste, toolbar, view);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The resource name turns the numeric ID into a readable name for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


    /**
     * Inflate station forecasts binding.
     *
     * @param inflater the inflater
     * @param parent   the parent
     * @param attachToParent   should we add the inflated view to the parent
     * @return the station forecasts binding
     */
    @NonNull
    public static StationForecastsBinding inflate(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent,
            boolean attachToParent) {
        // Inflate the layout
        View view = inflater.inflate(R.layout.station_forecasts, parent, false);
        // The layout is inflated with attach set to false, so parent only supplies the layout
        // params; when attachToParent is true the view is added explicitly before binding. parent
        // must be non-null here.
        if (attachToParent) {
            // Add it to the parent
            parent.addView(view);
            // Both branches bind the same inflated view, so the binding never depends on where the
            // view is attached.
            return bind(view);
        }
        return bind(view);
    }
}
