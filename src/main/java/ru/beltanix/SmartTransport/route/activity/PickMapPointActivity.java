/*
 * Shows a map tiled from the configured maps server and returns the map center as "lat"/"lng" when
 * the done button is pressed. onCreate reads optional "start_lat"/"start_lng" extras. initMap then
 * sets up the tiles, the zoom, the starting center and a hidden position marker. If the current
 * city code has no cached city, initMap stops early and opens city settings, and onActivityResult
 * either retries initMap or finishes. toggleNavigation, run from onLocationRequested, switches
 * tracking on or off, and onLocationReceived uses that flag to follow the user.
 */
package ru.beltanix.SmartTransport.route.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import alnolia.PickMapPointBinding;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.api.IMapController;
import org.osmdroid.events.DelayedMapListener;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.MapTileIndex;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.TilesOverlay;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.SmartTransportApplication;
import ru.beltanix.SmartTransport.main.BaseLocationActivity;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerCity;
import ru.beltanix.SmartTransport.settings.SettingsCityActivity;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

public class PickMapPointActivity extends BaseLocationActivity {

    public PickMapPointBinding binding;
    public MapView mapView;
    public IMapController mapController;
    public ImageView navIcon;

    public Marker locationOverlay;

    public List points;

    /**
     * Optional start center. Both values must be present to override the city center.
     */
    public Double startLat = null;
    public Double startLng = null;

    /**
     * Zoom level recorded by the zoom listener. It changes only when the map crosses the level-15
     * boundary.
     */
    public int zoomLevel = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = PickMapPointBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        navIcon = binding.navButton;
        mapView = binding.mapView;

        binding.zoomInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zoomMapIn();
            }
        });
        binding.zoomOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zoomMapOut();
            }
        });
        navIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMyLocation();
            }
        });
        binding.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnCenter();
            }
        });
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeMap();
            }
        });

        finishOnDenied = false;
        this.points = new ArrayList();

        if(getIntent().hasExtra("start_lat")){
            startLat = getIntent().getDoubleExtra("start_lat", 0);
        }
        if(getIntent().hasExtra("start_lng")){
            startLng = getIntent().getDoubleExtra("start_lng", 0);
        }

        initMap();
    }

    public static int getZoom(PickMapPointActivity self){
        return self.zoomLevel;
    }

    public static int setZoom(PickMapPointActivity self, int zoom){
        return self.zoomLevel = zoom;
    }

    private void initMap(){
        String mapSuffix;
        int mapTileSize;
        // Screens with density 1.5 or more load 512-pixel tiles with the "@2x.png" suffix. Others
        // load 256-pixel ".png" tiles.
        if(getResources().getDisplayMetrics().density >= 1.5){
            mapSuffix = "@2x.png";
            mapTileSize = 512;
        }else{
            mapSuffix = ".png";
            mapTileSize = 256;
        }

        // Tiles cover zoom levels 10 to 18 from the maps URL in settings. Each URL is built from
        // the packed tile index: zoom 14, x 9905, y 5122 on a 2x screen gives base +
        // "getTile.php?z=14&x=9905&y=5122&e=@2x.png".
        mapView.setTileSource(new OnlineTileSourceBase("", 10, 18, mapTileSize, "", new String[]{
            SettingsStorage.getMapsUrl()
        }) {
            @Override
            public String getTileURLString(long tile) {
                return getBaseUrl() + "getTile.php?z=" + MapTileIndex.getZoom(tile) + "&x=" + MapTileIndex.getX(tile) + "&y=" + MapTileIndex.getY(tile) + "&e=" + mapSuffix;
            }
        });

        mapView.setMultiTouchControls(true);

        // DelayedMapListener batches map events with a 50 ms delay. Scroll events are simply
        // consumed.
        mapView.setMapListener(new DelayedMapListener(new MapListener() {
            @Override
            public boolean onScroll(ScrollEvent event) {
                return true;
            }

            @Override
            public boolean onZoom(ZoomEvent event) {
                // zoomLevel changes only when the new zoom falls on the other side of 15. From 14,
                // zooming to 16 stores 16, a later 17 keeps 16, and dropping back to 15 stores 15.
                if(mapView.getZoomLevel() > 15 && getZoom(PickMapPointActivity.this) > 15){
                    return true;
                }
                if(mapView.getZoomLevel() <= 15 && getZoom(PickMapPointActivity.this) <= 15){
                    return true;
                }
                setZoom(PickMapPointActivity.this, mapView.getZoomLevel());
                return true;
            }
        }, 50L));
        mapController = mapView.getController();

        // Starts at zoom 14 and sets zoomLevel to match, so the listener compares against the real
        // starting zoom.
        this.zoomLevel = 14;
        mapController.setZoom(14);
        ServerCity city = DataCache.getCitiesByCodeLazy().get(SettingsStorage.getCityCode());

        // The start extras win over the city center. Without a known city, the rest of the setup
        // waits for the city settings result, so locationOverlay stays null until initMap runs to
        // the end.
        if(city != null) {
            GeoPoint geo = new GeoPoint(city.lat, city.lon);
            if(startLat != null && startLng != null){
                geo = new GeoPoint(startLat.doubleValue(), startLng.doubleValue());
            }
            mapController.setCenter(geo);
        }else{
            Intent i = new Intent(this, SettingsCityActivity.class);
            startActivityForResult(i, 16231);
            return;
        }

        locationOverlay = new Marker(mapView);
        // Returning true marks taps on the position marker as handled.
        locationOverlay.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker self, MapView mapView) {
                return true;
            }
        });

        Drawable d = getResources().getDrawable(R.drawable.position2x);
        locationOverlay.setIcon(d);
        locationOverlay.setAnchor(0.5f, 0.5f);
        // The marker stays hidden until toggleNavigation turns tracking on.
        locationOverlay.setEnabled(false);

        mapView.getOverlays().add(locationOverlay);

        // In night mode the tile colors are inverted rather than loading different tiles.
        if (SmartTransportApplication.isNightMode(this)) {
            mapView.getOverlayManager().getTilesOverlay().setColorFilter(TilesOverlay.INVERT_COLORS);
        }
    }

    public void returnCenter(){
        // Returns the current map center, the point under the middle of the view, not the user's
        // location.
        Intent i = new Intent();
        i.putExtra("lat", mapView.getMapCenter().getLatitude());
        i.putExtra("lng", mapView.getMapCenter().getLongitude());

        setResult(RESULT_OK, i);
        finish();
    }

    public void zoomMapIn(){
        mapView.getController().zoomIn();
    }

    public void zoomMapOut(){
        mapView.getController().zoomOut();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the city screen, a city that is still missing closes the picker; otherwise the
        // full map setup runs again. Other request codes go to the base class.
        if(requestCode == 16231){
            ServerCity city = DataCache.getCitiesByCodeLazy().get(SettingsStorage.getCityCode());
            if(city == null){
                finish();
            }else {
                initMap();
            }
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLocationReceived(Location loc) {
        // Projects the screen corners to coordinates: tl is the north-west corner and br the
        // south-east corner. A location north, west, south or east of them therefore lies off
        // screen.
        IGeoPoint tl = mapView.getProjection().fromPixels(0, 0);
        IGeoPoint br = mapView.getProjection().fromPixels(mapView.getWidth(), mapView.getHeight());

        // Recenter only when tracking and the location has left the visible area
        if(isTracking() && (tl.getLatitude() < loc.getLatitude() || tl.getLongitude() > loc.getLongitude() || br.getLatitude() > loc.getLatitude() || br.getLongitude() < loc.getLongitude())){
            // When the location leaves the view while tracking, the map jumps to zoom 16 on it.
            // The marker moves to every fix either way.
            mapController.setZoom(16);
            mapController.setCenter(new GeoPoint(loc.getLatitude(), loc.getLongitude()));
        }
        locationOverlay.setPosition(new GeoPoint(loc.getLatitude(), loc.getLongitude()));
    }

    @Override
    public void onLocationRequested() {
        toggleNavigation();
    }

    /**
     * Turning tracking on shows the marker, switches the icon and its accessibility text, and
     * jumps to the last known location at zoom 16 if there is one. Turning it off hides the marker
     * and restores the icon and text.
     */
    public final void toggleNavigation(){
        if(!isTracking()){
            locationOverlay.setEnabled(true);
            setTracking(true);

            navIcon.setImageResource(R.drawable.naviblackdown2x);
            navIcon.setContentDescription(getString(R.string.nav_off_impaired));

            Location loc = getLastLocation();
            if(loc != null){
                mapController.setZoom(16);
                mapController.setCenter(new GeoPoint(loc.getLatitude(), loc.getLongitude()));
            }
        }else{
            locationOverlay.setEnabled(false);
            setTracking(false);

            navIcon.setImageResource(R.drawable.naviblack2x);
            navIcon.setContentDescription(getString(R.string.nav_impaired));
        }
    }

    public void closeMap(){
        finish();
    }

    public void toggleMyLocation(){
        checkLocationPermission();
    }
}
