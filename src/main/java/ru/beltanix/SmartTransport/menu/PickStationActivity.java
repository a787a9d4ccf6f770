/*
 * Map screen for choosing a stop. setupMap points an osmdroid MapView at the tile server from
 * settings, centres it on the selected city and adds a hidden position marker;
 * updateStationMarkers then puts one marker per cached station on the map. Station icons switch
 * size when the zoom crosses level 15, tracked in zoomLevel. Tapping a station asks for
 * confirmation and then opens its forecast. The nav button turns location tracking on or off, and
 * while tracking each new position can recentre the map.
 */
package ru.beltanix.SmartTransport.menu;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import alnolia.ActivityPickStationBinding;
import alnolia.StationOverlay;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Iterator;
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
import ru.beltanix.SmartTransport.server.data.ServerStation;
import ru.beltanix.SmartTransport.settings.SettingsCityActivity;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

public class PickStationActivity extends BaseLocationActivity {

    public ActivityPickStationBinding binding;
    public MapView mapView;
    public ImageView navIcon;

    public Marker positionMarker;

    public IMapController mapController;
    /**
     * Raw list of StationOverlay. It is empty until the first updateStationMarkers call; after
     * that it holds one marker per station, and later calls only change their icons.
     */
    public List stationMarkers;
    /**
     * The zoom last used to choose icons. It is -1 until setupMap sets 14, and afterwards only
     * onZoom changes it, when the zoom crosses 15.
     */
    public int zoomLevel = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.binding = ActivityPickStationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // кэшируем
        this.mapView = binding.mapView;
        this.navIcon = binding.navButton;

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePicker();
            }
        });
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
        binding.navButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleNavigation();
            }
        });
        // Set to false here, unlike the nearby list, so the map stays usable without location
        // access.
        finishOnDenied = false;

        stationMarkers = new ArrayList();

        // setupMap must run first because it sets zoomLevel to 14, so the first markers get the
        // small icons.
        setupMap();
        updateStationMarkers();
    }

    public void closePicker() {
        finish();
    }

    /**
     * Turning off stops tracking, hides the position marker, and restores the nav icon and its
     * spoken label. Turning on only asks for permission; tracking itself starts in
     * startNavigation, which onLocationRequested calls.
     */
    public void toggleNavigation() {
        boolean isTracking = isTracking();

        if (!isTracking) {
            checkLocationPermission();
        } else {
            setTracking(false);

            positionMarker.setEnabled(false);

            navIcon.setImageResource(R.drawable.naviblack2x);
            navIcon.setContentDescription(getString(R.string.nav_impaired));
        }
    }

    public void zoomMapIn() {
        IMapController mapController = mapView.getController();
        mapController.zoomIn();
    }

    public void zoomMapOut() {
        IMapController mapController = mapView.getController();
        mapController.zoomOut();
    }

    /**
     * The first call builds one clickable StationOverlay per cached station, centred on its
     * coordinates, and adds it to the map; later calls only swap icons. Type 0 gets the bus icon
     * and any other type the tram icon, large above zoom 15 and small at 15 or below.
     */
    public final void updateStationMarkers() {
        if (stationMarkers.isEmpty()) {
            for (ServerStation station : DataCache.getStationsLazy()) {
                StationOverlay stationMarker = new StationOverlay(mapView);
                stationMarker.station = station;
                stationMarker.setAnchor(0.5f, 0.5f);
                stationMarker.setPosition(new GeoPoint(station.lat0, station.lon0));
                stationMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker overlayItem, MapView mapView) {
                        ServerStation station = ((StationOverlay) overlayItem).station;
                        showStationDialog(station);
                        return false;
                    }
                });

                if (zoomLevel > 15) {
                    if (station.type == 0) {
                        stationMarker.setIcon(getResources().getDrawable(R.drawable.ic_station_bus));
                    } else {
                        stationMarker.setIcon(getResources().getDrawable(R.drawable.ic_station_tram));
                    }
                } else {
                    if (station.type == 0) {
                        stationMarker.setIcon(getResources().getDrawable(R.drawable.ic_station_bus_small));
                    } else {
                        stationMarker.setIcon(getResources().getDrawable(R.drawable.ic_station_tram_small));
                    }
                }

                stationMarker.setEnabled(true);
                stationMarkers.add(stationMarker);
                mapView.getOverlays().add(stationMarker);
            }
        } else {
            Iterator it_m = stationMarkers.iterator();
            while (it_m.hasNext()) {
                StationOverlay stationMarker = (StationOverlay) it_m.next();
                ServerStation station = stationMarker.station;
                if (zoomLevel > 15) {
                    if (station.type == 0) {
                        stationMarker.setIcon(getResources().getDrawable(R.drawable.ic_station_bus));
                    } else {
                        stationMarker.setIcon(getResources().getDrawable(R.drawable.ic_station_tram));
                    }
                } else {
                    if (station.type == 0) {
                        stationMarker.setIcon(getResources().getDrawable(R.drawable.ic_station_bus_small));
                    } else {
                        stationMarker.setIcon(getResources().getDrawable(R.drawable.ic_station_tram_small));
                    }
                }

                // Redraws the map so the swapped icons appear.
                mapView.invalidate();
                mapView.requestLayout();
            }
        }
    }

    @Override
    public void onLocationReceived(Location location) {
        double lat = location.getLatitude();
        double lon = location.getLongitude();

        // получить видимую область карты
        IGeoPoint topLeft = mapView.getProjection().fromPixels(0, 0);
        // Corners of the visible area: screen pixel (0,0) is the top-left and (width,height) the
        // bottom-right.
        IGeoPoint bottomRight = mapView.getProjection().fromPixels(mapView.getWidth(), mapView.getHeight());

        if (isTracking()) {
            // Recentres only when the position lies outside the visible box. Example: with the
            // top-left at latitude 10.0 and the bottom-right at 9.9, a position at 10.05 is above
            // the top edge, so the map jumps to zoom 16 centred on it. A position at 9.95 leaves
            // the view alone.
            if (topLeft.getLatitude() < lat || topLeft.getLongitude() > lon || bottomRight.getLatitude() > lat || bottomRight.getLongitude() < lon) {
                mapController.setZoom(16);
                mapController.setCenter(new GeoPoint(lat, lon));
            }
        }

        // The marker follows every position, even when tracking is off, but it stays hidden unless
        // enabled.
        positionMarker.setPosition(new GeoPoint(lat, lon));
    }

    @Override
    public void onLocationRequested() {
        startNavigation();
    }

    /**
     * Shows the position marker, switches the nav icon and spoken label to their tracking state,
     * and turns tracking on. If a last location is known, it centres there at zoom 16 right away
     * instead of waiting for a new position.
     */
    public final void startNavigation() {
        positionMarker.setEnabled(true);

        navIcon.setImageResource(R.drawable.naviblackdown2x);
        navIcon.setContentDescription(getString(R.string.nav_off_impaired));

        setTracking(true);

        Location lastLocation = getLastLocation();
        if (lastLocation != null) {
            mapController.setZoom(16);
            mapController.setCenter(new GeoPoint(lastLocation.getLatitude(), lastLocation.getLongitude()));
        }
    }

    public final void setupMap() {
        String e;
        if (getResources().getDisplayMetrics().density >= 1.5) {
            e = "@2x.png";
        } else {
            e = ".png";
        }

        int t = 256;
        if (getResources().getDisplayMetrics().density >= 1.5) {
            t = 512;
        } else {
            t = 256;
        }

        // установка тайл-провайдера
        mapView.setTileSource(new OnlineTileSourceBase("", 10, 18, t, "",
                new String[]{SettingsStorage.getMapsUrl()}) {
            @Override
            public String getTileURLString(long pTile) {
                return getBaseUrl()
                        + "getTile.php?z=" + MapTileIndex.getZoom(pTile)
                        + "&x=" + MapTileIndex.getX(pTile)
                        + "&y=" + MapTileIndex.getY(pTile)
                        + "&e=" + e;
            }
        });

        // включение управления по свайпу и зуму
        mapView.setMultiTouchControls(true);

        // DelayedMapListener batches scroll and zoom events with a 50 ms delay.
        mapView.setMapListener(new DelayedMapListener(new MapListener() {
            @Override
            public boolean onScroll(ScrollEvent event) {
                return true;
            }

            @Override
            public boolean onZoom(ZoomEvent event) {
                // Returns early while the old and new zoom are on the same side of 15, so icons
                // are rebuilt only on a crossing. Going from 14 to 16 stores 16 and switches to
                // large icons; going from 16 to 17 changes nothing.
                if (mapView.getZoomLevel() > 15 && zoomLevel > 15) {
                    return true;
                }
                if (mapView.getZoomLevel() <= 15 && zoomLevel <= 15) {
                    return true;
                }

                zoomLevel = mapView.getZoomLevel();
                updateStationMarkers();

                return true;
            }
        }, 50));

        // доступ к контроллеру зума
        mapController = mapView.getController();

        // зум по умолчанию
        zoomLevel = 14;
        mapController.setZoom(zoomLevel);

        // центр по умолчанию
        ServerCity city = DataCache.getCitiesByCodeLazy().get(SettingsStorage.getCityCode());
        // Without a known city, city selection opens and setup stops here, before the centre and
        // the position marker are set. onActivityResult then repeats setupMap for request code
        // 16231.
        if (city == null) {
            Intent i = new Intent(this, SettingsCityActivity.class);
            startActivityForResult(i, 16231);
            return;
        }

        GeoPoint startPoint = new GeoPoint(city.lat, city.lon);
        mapController.setCenter(startPoint);

        positionMarker = new Marker(mapView);
        // Returning true marks the tap as handled, so tapping the position marker does nothing.
        positionMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker overlayItem, MapView mapView) {
                return true;
            }
        });
        positionMarker.setIcon(getResources().getDrawable(R.drawable.position2x));
        positionMarker.setAnchor(0.5f, 0.5f);

        // Stays hidden until startNavigation enables it.
        positionMarker.setEnabled(false);

        mapView.getOverlays().add(positionMarker);

        // In night mode the tile colours are inverted to darken the map.
        if (SmartTransportApplication.isNightMode(this)) {
            mapView.getOverlayManager().getTilesOverlay().setColorFilter(TilesOverlay.INVERT_COLORS);
        }
    }

    /**
     * Shows the station name and description. Yes opens the forecast for station.id, and both
     * buttons dismiss the dialog.
     */
    public final void showStationDialog(final ServerStation station) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title("Выбрать остановку?")
                .content(station.name + "\n" + station.description)
                .positiveText("Да")
                .negativeText("Нет")
                .buttonsGravity(GravityEnum.CENTER)
                .contentColor(ContextCompat.getColor(this, R.color.main_text_color))
                .titleColor(ContextCompat.getColor(this, R.color.main_black))
                .positiveColor(ContextCompat.getColor(this, R.color.main_black))
                .negativeColor(ContextCompat.getColor(this, R.color.main_black))
                .backgroundColor(ContextCompat.getColor(this, R.color.main_white))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        StationForecastActivity.launch(PickStationActivity.this, station.id);
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                });

        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Same code as the request in setupMap: if a city is now known the map is set up again,
        // otherwise the screen closes.
        if (requestCode == 16231) {
            ServerCity city = DataCache.getCitiesByCodeLazy().get(SettingsStorage.getCityCode());
            if (city == null) {
                finish();
            } else {
                setupMap();
            }
        }
    }
}
