/*
 * Shows a pager of trip cards over an osmdroid map: the selected trip's route is drawn on the map,
 * and a bottom sheet's peek height is sized to the current card's header. onCreate binds the views
 * and calls initMap. It then builds TripPagerAdapter from the serialized "trip list" extra and
 * opens the page given by "start pos". Each page change calls showTrip, which draws that trip, and
 * animateSheetPeek. initMap needs a cached city for the configured city code; without one it opens
 * city settings, and onActivityResult either retries or finishes. Location tracking from
 * BaseLocationActivity shows a position marker and recenters the map when a fix leaves the visible
 * area.
 */
package ru.beltanix.SmartTransport.route.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import alnolia.ActivityTripDetailedBinding;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.MapTileIndex;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.TilesOverlay;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.SmartTransportApplication;
import ru.beltanix.SmartTransport.main.BaseLocationActivity;
import ru.beltanix.SmartTransport.route.fragments.TripCardFragment;
import ru.beltanix.SmartTransport.route.view.BottomSheetCoordinatorLayout;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerCity;
import ru.beltanix.SmartTransport.server.data.ServerTrip;
import ru.beltanix.SmartTransport.settings.SettingsCityActivity;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

public class TripDetailedActivity extends BaseLocationActivity {

    public ActivityTripDetailedBinding binding;
    public TextView titleText;
    public MapView mapView;
    public ImageView navButton;
    public ViewPager viewPager;
    public BottomSheetCoordinatorLayout bottomSheet;
    /**
     * Cached behavior of bottomSheet. onCreate, onBackPressed, the page listener and the delayed
     * runnable reload it from bottomSheet.getBehavior() before use, but animateSheetPeek reads it
     * as is, so it must already be set.
     */
    public BottomSheetBehavior sheetBehavior;
    public ImageView collapseIcon;
    /**
     * Raw list of ServerTrip objects from the "trip list" extra. The same list feeds the adapter,
     * so pager position n always maps to trips.get(n).
     */
    public List trips;
    /**
     * Fixed layout height of the expand button, not a measured value. It is added to the measured
     * card header height to form the sheet's peek height.
     */
    public int headerHeight;
    /**
     * Created disabled in initMap; toggleNavigation enables it only while tracking is on.
     */
    public Marker positionOverlay;
    public IMapController mapController;
    /**
     * Last peek animation started; animateSheetPeek cancels it before starting another so two
     * animations never fight over the peek height.
     */
    public Animation peekAnimation = null;

    public void onCloseClicked(){
        finish();
    }

    public void onRecenterClicked(){
        checkLocationPermission();
    }

    /**
     * Installs the tile source, centers on the configured city, adds the position marker and
     * schedules the first trip drawing. When the city is missing it returns early, leaving
     * mapController unset until onActivityResult calls this again.
     */
    private void initMap() {
        // High-density screens (density at least 1.5) get the "@2x.png" suffix and 512-pixel
        // tiles. For example, density 2.0 gives "@2x.png" and 512, while density 1.0 gives ".png"
        // and 256.
        String e = (getResources().getDisplayMetrics().density >= 1.5)? "@2x.png": ".png";
        int ts = (getResources().getDisplayMetrics().density >= 1.5)? 512: 256;
        // Tiles are allowed from zoom 11 to 18; the base URL comes from SettingsStorage.
        mapView.setTileSource(
                new OnlineTileSourceBase(
                        "", 11, 18, ts, "",
                        new String[] {SettingsStorage.getMapsUrl()})
                {
                    @Override
                    public String getTileURLString(long pMapTileIndex) {
                        // Builds base + "getTile.php?z=..&x=..&y=..&e=..". For example, zoom 14, x
                        // 9000, y 5000 on a high-density screen gives
                        // "getTile.php?z=14&x=9000&y=5000&e=@2x.png".
                        return getBaseUrl() +
                                "getTile.php?" +
                                "z=" + MapTileIndex.getZoom(pMapTileIndex) +
                                "&x=" + MapTileIndex.getX(pMapTileIndex) +
                                "&y=" + MapTileIndex.getY(pMapTileIndex) +
                                "&e=" + e;
                    }
                }
        );
        mapView.setMultiTouchControls(true);

        ServerCity city = DataCache.getCitiesByCodeLazy().get(SettingsStorage.getCityCode());
        if (city == null) {
            // The request code here must match the one checked in onActivityResult, which re-runs
            // initMap or closes the screen.
            startActivityForResult(new Intent(this, SettingsCityActivity.class), 16231);
            return;
        }
        mapController = mapView.getController();
        mapController.setCenter(new GeoPoint(city.lat, city.lon));

        // Anchor 0.5/0.5 centers the position icon on the fix rather than hanging it from a point.
        positionOverlay = new Marker(mapView);
        positionOverlay.setIcon(getResources().getDrawable(R.drawable.position2x));
        positionOverlay.setAnchor(0.5f, 0.5f);
        positionOverlay.setEnabled(false);

        mapView.getOverlays().add(positionOverlay);

        // Drawing waits for the map's first layout plus 300 ms so zoomToBoundingBox works with
        // real view dimensions. trips is assigned in onCreate only after initMap returns, but this
        // callback runs later, so the list is set by then.
        mapView.addOnFirstLayoutListener(new MapView.OnFirstLayoutListener() {
            @Override
            public void onFirstLayout(View pView, int pDx, int pDy, int pZoom, int pZoomPrev) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the same "start pos" extra as onCreate, so the first drawn route
                        // matches the pager's initial page.
                        int position = getIntent().getIntExtra("start pos", 0);

                        showTrip(TripDetailedActivity.this, (ServerTrip) trips.get(position));
                    }
                }, 300);
            }
        });

        // In night mode the tile colors are inverted to darken the map.
        if (SmartTransportApplication.isNightMode(this)) {
            mapView.getOverlayManager().getTilesOverlay().setColorFilter(TilesOverlay.INVERT_COLORS);
        }
    }

    public void zoomIn() {
        mapView.getController().zoomIn();
    }

    public void zoomOut() {
        mapView.getController().zoomOut();
    }

    /**
     * Overlays belonging to the currently drawn trip; drawTrip removes them all before drawing the
     * next trip.
     */
    public List routeOverlays = null;

    /**
     * For each step it adds a 17-pixel white outline and then a 10-pixel colored line on top, gray
     * for walking steps (walk == 1) and purple otherwise, plus a step marker. The outline is added
     * first so it renders beneath the line.
     */
    public final void drawTrip(ServerTrip mTrip) {
        // Removes the previous trip's overlays so switching pages never stacks routes.
        if (routeOverlays != null) {
            for (Overlay o : (List<Overlay>) routeOverlays) {
                mapView.getOverlayManager().remove(o);
            }
            routeOverlays.clear();
        }
        routeOverlays = new ArrayList();

        for (ServerTrip.Step s : mTrip.steps) {
            final List<GeoPoint> geoPoints = new ArrayList<>();
            // Each point is a two-element list with latitude at index 0 and longitude at index 1.
            for (List<Double> p : s.polyline.points) {
                geoPoints.add(new GeoPoint(p.get(0), p.get(1)));
            }

            Polyline polyLine = new Polyline();
            polyLine.setPoints(geoPoints);
            polyLine.setGeodesic(true);
            polyLine.setWidth(10f);
            polyLine.setColor(s.walk == 1 ? Color.parseColor("#969992"): Color.parseColor("#ab4bdb"));

            Polyline polyOutline = new Polyline();
            polyOutline.setPoints(geoPoints);
            polyOutline.setGeodesic(true);
            polyOutline.setWidth(17f);
            polyOutline.setColor(ContextCompat.getColor(this, R.color.main_white));

            routeOverlays.add(polyOutline);
            routeOverlays.add(polyLine);

            // The first step gets a start marker, and continue skips its walk/bus marker. The last
            // step gets an end marker and also falls through to its walk/bus marker. A one-step
            // trip only takes the first branch. indexOf finds the first equal step, so position is
            // decided by equality.
            if (mTrip.steps.indexOf(s) == 0) {
                List<Double> p = s.polyline.points.get(0);
                GeoPoint startMarkerCoords = new GeoPoint(p.get(0), p.get(1));

                Marker marker2 = new Marker(mapView);
                marker2.setIcon(
                        getResources().getDrawable(R.drawable.start_route)
                );
                marker2.setAnchor(0.5f, 1f);
                marker2.setEnabled(true);
                marker2.setPosition(startMarkerCoords);
                routeOverlays.add(marker2);
                continue;
            } else if (mTrip.steps.indexOf(s) == mTrip.steps.size() - 1) {
                List<Double> p = s.polyline.points.get(s.polyline.points.size() - 1);
                GeoPoint endMarkerCoords = new GeoPoint(p.get(0), p.get(1));

                Marker marker2 = new Marker(mapView);
                marker2.setIcon(
                        getResources().getDrawable(R.drawable.end_route)
                );
                marker2.setAnchor(0.5f, 1f);
                marker2.setEnabled(true);
                marker2.setPosition(endMarkerCoords);
                routeOverlays.add(marker2);
            }

            List<Double> p = s.polyline.points.get(0);
            GeoPoint startMarkerCoords = new GeoPoint(p.get(0), p.get(1));

            Marker marker = new Marker(mapView);
            marker.setIcon(
                    getResources().getDrawable(s.walk == 1 ? R.drawable.walk_route : R.drawable.bus_route)
            );
            marker.setAnchor(0.5f, 1f);
            marker.setEnabled(true);
            marker.setPosition(startMarkerCoords);

            routeOverlays.add(marker);
        }

        // Adds start and end markers for the whole trip, using the first point of the first step
        // and the last point of the last step.
        if (mTrip.steps != null && !mTrip.steps.isEmpty()) {
            List<Double> p = mTrip.steps.get(0).polyline.points.get(0);
            GeoPoint startMarkerCoords = new GeoPoint(p.get(0), p.get(1));

            List<Double> pe = mTrip.steps.get(mTrip.steps.size() - 1).polyline.points
                    .get(mTrip.steps.get(mTrip.steps.size() - 1).polyline.points.size() - 1);
            GeoPoint endMarkerCoords = new GeoPoint(pe.get(0), pe.get(1));

            Marker startMarker = new Marker(mapView);
            startMarker.setIcon(
                    getResources().getDrawable(R.drawable.start_route)
            );
            startMarker.setAnchor(0.5f, 1f);
            startMarker.setEnabled(true);
            startMarker.setPosition(startMarkerCoords);
            routeOverlays.add(startMarker);

            Marker endMarker = new Marker(mapView);
            endMarker.setIcon(
                    getResources().getDrawable(R.drawable.end_route)
            );
            endMarker.setAnchor(0.5f, 1f);

            endMarker.setPosition(endMarkerCoords);
            endMarker.setEnabled(true);
            routeOverlays.add(endMarker);
        }

        // Overlays are pushed to the map only after the list is complete, then the map zooms to
        // the trip's bounds.
        for (Overlay o : (List<Overlay>) routeOverlays) {
            mapView.getOverlayManager().add(o);
        }
        mapView.requestLayout();
        mapView.zoomToBoundingBox(computeBoundingBox(mTrip), true);
        mapView.zoomToBoundingBox(computeBoundingBox(mTrip), true);
    }

    /**
     * Sets the peek height to the measured height of the current card's header plus headerHeight.
     * When the sheet is collapsed the change is animated; otherwise it is applied at once.
     */
    public final void animateSheetPeek(boolean isCollapsed) {
        if (peekAnimation != null && peekAnimation.hasStarted()) {
            peekAnimation.cancel();
        }
        // Before onCreate sets the adapter there is no card to measure, so nothing happens.
        if (viewPager.getAdapter() == null) {
            return;
        }

        // instantiateItem returns the fragment that already exists for the current page, which the
        // offscreen page limit keeps alive, and its trip_header view is looked up.
        View view = ((Fragment) ((FragmentPagerAdapter) viewPager.getAdapter())
                .instantiateItem(viewPager, viewPager.getCurrentItem()))
                .getView().findViewById(R.id.trip_header);
        int targetHeight = 0;
        if (view != null) {
            // An UNSPECIFIED measure gives the header's natural height, which is then raised to at
            // least its minimum height; a missing header leaves 0.
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            );

            targetHeight = view.getMeasuredHeight();
            if (targetHeight < view.getMinimumHeight()) {
                targetHeight = view.getMinimumHeight();
            }
        }

        // Animates over 600 ms from the current peek height to the target. For example, going from
        // 200 to 320 gives a delta of 120, so at interpolatedTime 0.5 the peek is 260. At 1 or
        // more it is set to exactly 320, so the int cast cannot leave it short.
        if (isCollapsed) {
            final int endHeight = targetHeight + headerHeight;
            final int startHeight = sheetBehavior.getPeekHeight();
            final int delta = endHeight - startHeight;
            peekAnimation = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    if (interpolatedTime >= 1) {
                        getSheetBehavior(TripDetailedActivity.this).setPeekHeight(endHeight);
                    } else {
                        int stepHeight = (int) (delta * interpolatedTime);
                        getSheetBehavior(TripDetailedActivity.this).setPeekHeight(startHeight + stepHeight);
                    }
                    // Layout is requested on every frame so the sheet reflows to the new peek
                    // height.
                    bottomSheet.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            peekAnimation.setDuration(600);

            bottomSheet.startAnimation(peekAnimation);
        } else {
            sheetBehavior.setPeekHeight(targetHeight + headerHeight);
        }
    }

    /**
     * Handles the return from city settings: it finishes when there is still no city for the
     * stored code, otherwise it builds the map again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 16231) {
            ServerCity city = DataCache.getCitiesByCodeLazy().get(SettingsStorage.getCityCode());
            if (city == null) {
                finish();
            } else {
                initMap();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Scans every point of every step, starting from the first point of the first step, so the
     * trip needs at least one step with at least one point.
     */
    public final BoundingBox computeBoundingBox(ServerTrip trip) {
        Double minLong = trip.steps.get(0).polyline.points.get(0).get(1);
        Double maxLong = trip.steps.get(0).polyline.points.get(0).get(1);
        Double minLat = trip.steps.get(0).polyline.points.get(0).get(0);
        Double maxLat = trip.steps.get(0).polyline.points.get(0).get(0);

        for (ServerTrip.Step s : trip.steps) {
            for (List<Double> e : s.polyline.points) {
                if (e.get(0) > maxLat) {
                    maxLat = e.get(0);
                }
                if (e.get(0) < minLat) {
                    minLat = e.get(0);
                }
                if (e.get(1) > maxLong) {
                    maxLong = e.get(1);
                }
                if (e.get(1) < minLong) {
                    minLong = e.get(1);
                }
            }
        }

        // Slight padding around the route
        BoundingBox box = new BoundingBox(
                maxLat * 1.000023,
                maxLong * 1.000023,
                minLat * 0.999976,
                minLong * 0.999976
        );

        // The box is scaled slightly outward, in the order north, east, south, west. For example,
        // a max latitude of 55.75 becomes about 55.75128, and a min latitude of 55.70 becomes
        // about 55.69866.
        return box;
    }

    /**
     * The first back press only collapses an expanded sheet; the next one leaves the screen.
     */
    @Override
    public void onBackPressed() {
        sheetBehavior = bottomSheet.getBehavior();
        if (sheetBehavior != null && sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityTripDetailedBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        titleText = binding.title;
        mapView = binding.map;
        navButton = binding.navButton;
        viewPager = binding.viewpager;
        bottomSheet = binding.bottomSheetBar;
        collapseIcon = binding.expandBtn;

        binding.zoomInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomIn();
            }
        });

        binding.zoomOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomOut();
            }
        });

        binding.navButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecenterClicked();
            }
        });

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
            }
        });

        finishOnDenied = false;

        sheetBehavior = bottomSheet.getBehavior();

        // Read from layout params before the first layout pass, so it is the declared height in
        // the layout.
        headerHeight = binding.expandBtn.getLayoutParams().height;

        // Runs before trips is set; initMap defers every use of trips to its layout callback.
        initMap();

        titleText.setText("Варианты");

        trips = (List) getIntent().getSerializableExtra("trip list");
        viewPager.setAdapter(
                new TripPagerAdapter(getSupportFragmentManager(), trips)
        );
        int position = getIntent().getIntExtra("start pos", 0);
        viewPager.setCurrentItem(position);
        // Keeps up to five pages on each side alive, so animateSheetPeek can measure headers of
        // nearby cards without recreating them.
        viewPager.setOffscreenPageLimit(5);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                sheetBehavior = bottomSheet.getBehavior();

                showTrip(TripDetailedActivity.this, (ServerTrip) trips.get(pos));

                if (sheetBehavior != null) {
                    // A collapsed sheet animates its peek change; in any other state the peek
                    // height is set at once, since it is not visible.
                    if (getSheetBehavior(TripDetailedActivity.this).getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                        animateSheetPeek(true);
                    } else {
                        animateSheetPeek(false);
                    }
                    bottomSheet.requestLayout();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // After 300 ms the card fragments have views, so the initial peek height is set without
        // animation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sheetBehavior = bottomSheet.getBehavior();

                if (sheetBehavior != null) {
                    animateSheetPeek(false);
                    bottomSheet.requestLayout();
                }
            }
        }, 300);
        ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();

        // The sheet's height is the screen height minus the title container height, so an expanded
        // sheet stops below the title bar.
        params.height = getResources().getDisplayMetrics().heightPixels
                - findViewById(R.id.title_container).getLayoutParams().height;

        bottomSheet.requestLayout();

        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // The expand icon is hidden only while the sheet is fully expanded.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    collapseIcon.setVisibility(View.INVISIBLE);
                } else {
                    collapseIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For this request code, toggleNavigation runs only when more than one result came back
        // and the first was not granted.
        if (requestCode == 11122) {
            if (grantResults != null && grantResults.length > 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                toggleNavigation();
            }
        }
    }

    /**
     * fromPixels(0, 0) gives the north-west corner and (width, height) the south-east one. While
     * tracking, a fix outside those bounds zooms to 16 and recenters. For example, with the view
     * spanning latitudes 55.70 to 55.80, a fix at 55.85 recenters. The marker moves on every fix
     * but only shows while enabled.
     */
    @Override
    public void onLocationReceived(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        IGeoPoint nwcorner = mapView.getProjection().fromPixels(0, 0);
        IGeoPoint secorner = mapView.getProjection().fromPixels(mapView.getWidth(), mapView.getHeight());

        if (isTracking() &&
                ((nwcorner.getLatitude() < latitude)
                        || (nwcorner.getLongitude() > longitude)
                        || (secorner.getLatitude() > latitude)
                        || (secorner.getLongitude() < longitude))) {
            mapController.setZoom(16);
            mapController.setCenter(new GeoPoint(latitude, longitude));
        }
        positionOverlay.setPosition(new GeoPoint(latitude, longitude));
    }

    @Override
    public void onLocationRequested() {
        toggleNavigation();
    }

    /**
     * Flips tracking and switches the marker, button icon and accessibility text to match. Turning
     * tracking on also jumps to the last known location at zoom 16 when there is one.
     */
    private void toggleNavigation() {
        if (!isTracking()) {
            positionOverlay.setEnabled(true);
            setTracking(true);
            navButton.setImageResource(R.drawable.naviblackdown2x);
            navButton.setContentDescription(getString(R.string.nav_off_impaired));
            Location location = getLastLocation();
            if (location != null) {
                mapController.setZoom(16);
                mapController.setCenter(new GeoPoint(location.getLatitude(), location.getLongitude()));
            }
        } else {
            positionOverlay.setEnabled(false);
            setTracking(false);
            navButton.setImageResource(R.drawable.naviblack2x);
            navButton.setContentDescription(getString(R.string.nav_impaired));
        }
    }

    /**
     * Creates one TripCardFragment per trip up front and in list order, so fragment positions
     * match trips indexes.
     */
    public static class TripPagerAdapter extends FragmentPagerAdapter {

        public List fragments = new ArrayList<>();

        public TripPagerAdapter(FragmentManager fm, List trips) {
            super(fm);
            for (ServerTrip trip : (Iterable<ServerTrip>) trips) {
                fragments.add(TripCardFragment.newInstance(trip));
            }
        }
        @Override
        public Fragment getItem(int position) {
            return (Fragment) fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Returns the cached field as it is; it does not reload the behavior from bottomSheet.
     */
    public static BottomSheetBehavior getSheetBehavior(TripDetailedActivity activity) {
        return activity.sheetBehavior;
    }

    /**
     * Stores the behavior on the activity and returns the value just stored.
     */
    public static BottomSheetBehavior setSheetBehavior(TripDetailedActivity activity, BottomSheetBehavior behavior) {
        activity.sheetBehavior = behavior;
       return activity.sheetBehavior;
    }

    /**
     * Delegates to drawTrip, which replaces the previously drawn route.
     */
    public static void showTrip(TripDetailedActivity activity, ServerTrip trip) {
        activity.drawTrip(trip);
    }

    /**
     * Delegates to animateSheetPeek, which animates only when isCollapsed is true.
     */
    public static void updateSheetPeek(TripDetailedActivity activity, boolean isCollapsed) {
        activity.animateSheetPeek(isCollapsed);
    }
}
