/*
 * Lets the user pan an osmdroid map and returns the map centre to the caller as "lat" and "lng"
 * extras. onCreate binds the views and runs initMap, which sets the tile source, a debounced zoom
 * listener, the start position from the cached city and a hidden position marker. If no city is
 * cached, initMap opens settings, and onActivityResult then finishes or rebuilds the map. onStart
 * creates the location listener, onNavClick toggles tracking, and onStop halts updates. The
 * isListenForCoordinates flag is shared by the button handler, the location callback and onStart.
 */
package ru.beltanix.SmartTransport.route;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.api.IMapController;
import org.osmdroid.events.DelayedMapListener;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

import ru.beltanix.SmartTransport.FragmentUtil;
import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.main.MyLocationListener;
import ru.beltanix.SmartTransport.map.CustomStationMarker;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerCity;
import ru.beltanix.SmartTransport.settings.SettingsActivity;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

public class PickMapPointActivity extends AppCompatActivity {
    @BindView(R.id.map)
    public MapView map;
    @BindView(R.id.navButton)
    ImageView navButton;
    @BindView(R.id.title)
    TextView title;

    /**
     * Changed only by onNavClick; onStart reads it to decide whether to restart updates, and the
     * location callback reads it to decide whether to recentre.
     */
    boolean isListenForCoordinates = false;
    private Marker myLocationMarker;
    private MyLocationListener myLocationListener;
    /**
     * Holds -1 until initMap sets 14; after that, onZoom rewrites it only when the zoom crosses
     * the 15 boundary.
     */
    private int lastZoom = -1;
    List<CustomStationMarker> markers;
    private IMapController mapController;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_point);
        ButterKnife.bind(this);

        markers = new ArrayList<>();
        initMap();

        // Callers such as PickRoutePointActivity forward their own "title" extra; without it the
        // layout's text is kept.
        if (getIntent().hasExtra("title"))
            title.setText(getIntent().getStringExtra("title"));

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new listener is built on every start, and onStop stops it, so updates never run while
        // the activity is stopped.
        myLocationListener = new MyLocationListener(this, new MyLocationListener.CoordinatesListener() {

            @Override
            public void onSuccess(final double lat, final double lng) {

                // The screen corners give the visible box. For example, with nw at 55.80/37.50 and
                // se at 55.70/37.70, a fix at 55.75/37.60 fails all four tests and leaves the view
                // alone, while a fix at 55.85 passes the first test and recentres.
                IGeoPoint nw = map.getProjection().fromPixels(0, 0);
                IGeoPoint se = map.getProjection().fromPixels(map.getWidth(), map.getHeight());

                // Recenter only when the new position is outside the visible area
                if (isListenForCoordinates && (nw.getLatitude() < lat || nw.getLongitude() > lng || se.getLatitude() > lat || se.getLongitude() < lng)) {
                    mapController.setZoom(16);
                    mapController.setCenter(new GeoPoint(lat, lng));
                }


                // The marker follows every fix, whether or not recentring happened; whether it is
                // shown is set separately through setEnabled in onNavClick.
                myLocationMarker.setPosition(new GeoPoint(lat, lng));
            }

            @Override
            public void onFailure(final String status) {
                // Failures only show a dialog with the status appended; tracking state and the
                // flag are left unchanged.
                new AlertDialog.Builder(PickMapPointActivity.this)
                        .setTitle("Ошибка")
                        .setMessage("При получении координат с GPS " + status)
                        .setPositiveButton(android.R.string.ok, null)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });
        // After a stop and restart, updates resume only if the user had tracking switched on.
        if (isListenForCoordinates)
            myLocationListener.startGetLocation();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a return with code 11222, the nav action is retried only if the GPS or network
        // provider is now enabled.
        if (requestCode == 11222) {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = false;
            boolean network_enabled = false;
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gps_enabled || network_enabled) onNavClick();
        }
        // 16231 is the settings request sent by initMap: if the city is still missing the screen
        // closes, otherwise the map is built again.
        if (requestCode == 16231) {
            ServerCity c = DataCache.citiesHash.get(SettingsStorage.getCityCode());
            if (c == null) {
                finish();
            } else
                initMap();
        }
    }

    private void initMap() {
        // Densities of 1.5 and above get the "@2x.png" suffix and 512-pixel tiles; for example,
        // density 2.0 gives "@2x.png"/512 and density 1.0 gives ".png"/256.
        final String extenstion = getResources().getDisplayMetrics().density >= 1.5 ? "@2x.png" : ".png";
        final int tileSize = getResources().getDisplayMetrics().density >= 1.5 ? 512 : 256;

        // The source allows zoom levels 10 to 18, which bounds the 14 and 16 used elsewhere.
        map.setTileSource(new OnlineTileSourceBase("", 10, 18, tileSize, "", new String[]{" http://api.transit-maps.example/maps/"}) {
            @Override
            public String getTileURLString(MapTile aTile) {
                // The tile address is the base URL plus query parameters; for example, zoom 14 at
                // x 9904, y 5122 gives "getTile.php?z=14&x=9904&y=5122&e=.png".
                return getBaseUrl()
                        + "getTile.php?z=" + aTile.getZoomLevel() + "&x=" + aTile.getX() + "&y=" + aTile.getY() + "&e=" + extenstion;
            }
        });
        map.setMultiTouchControls(true);

        // The 50 ms DelayedMapListener coalesces bursts of scroll and zoom events into one call.
        map.setMapListener(new DelayedMapListener(new MapListener() {
            @Override
            public boolean onScroll(ScrollEvent event) {
                return true;
            }

            @Override
            public boolean onZoom(ZoomEvent event) {
                // The condition holds only when exactly one of the current zoom and lastZoom is
                // above 15. Example: lastZoom 14 and zoom 16 stores 16; a later zoom to 17 leaves
                // 16, because both values are above 15.
                if ((!(map.getZoomLevel() <= 15) || !(lastZoom <= 15)) && (map.getZoomLevel() <= 15 || lastZoom <= 15)) {
                    lastZoom = map.getZoomLevel();
                }
                return true;
            }
        }, 50));

        mapController = map.getController();

        // lastZoom is set before setZoom so the threshold check in onZoom starts from the same
        // level.
        lastZoom = 14;
        mapController.setZoom(14);

        ServerCity c = DataCache.citiesHash.get(SettingsStorage.getCityCode());
        if (c == null) {
            // Here the map has no centre and no marker; the settings result is handled in
            // onActivityResult.
            startActivityForResult(new Intent(this, SettingsActivity.class), 16231);
        } else {
            GeoPoint startPoint = new GeoPoint(c.lat, c.lon);
            mapController.setCenter(startPoint);

            myLocationMarker = new Marker(map);

            // Returning true consumes the tap, so osmdroid's default marker click handling does
            // not run.
            myLocationMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker, MapView mapView) {
                    return true;
                }
            });

            myLocationMarker.setIcon(getResources().getDrawable(R.drawable.position2x));
            myLocationMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER);
            // The marker stays hidden until onNavClick turns tracking on.
            myLocationMarker.setEnabled(false);

            map.getOverlays().add(myLocationMarker);

        }
    }

    @OnClick(R.id.zoomInButton)
    void onZoomInClick() {
        map.getController().zoomIn();
    }

    @OnClick(R.id.zoomOutButton)
    void onZoomOutClick() {
        map.getController().zoomOut();
    }

    @OnClick(R.id.navButton)
    void onNavClick() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!gps_enabled && !network_enabled) {
            FragmentUtil.requestGPSWorking(this);
        } else {
            if (!isListenForCoordinates) {
                myLocationListener.startGetLocation();
                myLocationMarker.setEnabled(true);
                isListenForCoordinates = true;
                navButton.setImageResource(R.drawable.naviblackdown2x);

                // With no last known fix, the map stays put until the first callback, which
                // recentres only when the fix is off screen.
                Location lastKnownLocation = myLocationListener.getLastKnownLocation();
                if (lastKnownLocation != null) {
                    mapController.setZoom(16);
                    mapController.setCenter(new GeoPoint(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude()));
                }

            } else {
                myLocationMarker.setEnabled(false);
                isListenForCoordinates = false;
                myLocationListener.stopGetLocation();
                navButton.setImageResource(R.drawable.naviblack2x);

            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Updates are stopped whatever the flag says; onStart restarts them only when the flag is
        // set.
        myLocationListener.stopGetLocation();
    }

    @OnClick(R.id.back_button)
    public void onBackButtonClicked() {
        finish();
    }

    @OnClick(R.id.select_point_btn)
    public void onSelectPointBtnClicked() {
        // The result is the map centre under the crosshair, not the marker or GPS position.
        Intent data = new Intent();
        data.putExtra("lat", map.getMapCenter().getLatitude());
        data.putExtra("lng", map.getMapCenter().getLongitude());
        setResult(RESULT_OK, data);
        finish();
    }
}
