/*
 * Lists the stations near the device, nearest first. After the permission check,
 * onLocationRequested uses the last known location, and onLocationReceived starts a
 * LoadNearbyStationsTask that scans all cached stations in the background. Stations within 1000 m
 * come back sorted by distance; if none is that close, only the single nearest station is
 * returned. A new request cancels any unfinished task, and a cancelled task never fills the list.
 */
package ru.beltanix.SmartTransport.menu;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import alnolia.ActivityNearbyStationsBinding;
import alnolia.NearbyStationsAdapter;
import alnolia.OnStationClickListener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.beltanix.SmartTransport.main.BaseLocationActivity;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerStation;

public class NearbyStationsActivity extends BaseLocationActivity {

    public ActivityNearbyStationsBinding binding;
    public RecyclerView stationList;
    /**
     * Only the newest task may fill the list, so loadNearbyStations cancels the task held here
     * before replacing it.
     */
    public LoadNearbyStationsTask stationsTask;

    /**
     * Great-circle distance by the haversine formula, using an Earth radius of 6371 km and
     * truncating to whole metres. Example: two points 0.01 degrees of latitude apart give c of
     * about 0.00017453 rad; times 6371000 that is about 1111.9, returned as 1111, just over the
     * 1000 m limit.
     */
    public static int distanceMeters(double sLat, double sLon, double fLat, double fLon) {
        final int R = 6371;
        double lat1 = sLat;
        double lat2 = fLat;
        double lon1 = sLon;
        double lon2 = fLon;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);

        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                        Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        return (int) (c * (R * 1000.0));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.binding = ActivityNearbyStationsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // кэшируем
        this.stationList = binding.stationList;

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });

        stationList.setLayoutManager(new LinearLayoutManager(this));

        // Set before checkLocationPermission so that the check in the base class reads the value
        // chosen for this screen.
        finishOnDenied = true;
        checkLocationPermission();
    }

    @Override
    public void onLocationReceived(Location location) {
        loadNearbyStations(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onLocationRequested() {
        // If there is no last location, nothing is loaded here, and the list stays empty until
        // onLocationReceived is called.
        Location location = getLastLocation();
        if (location != null) {
            onLocationReceived(location);
        }
    }

    public final void loadNearbyStations(double lat, double lon) {
        // The scan checks isCancelled at each station, and showStations skips cancelled tasks, so
        // a result for an older location can't overwrite a newer one.
        if (stationsTask != null && stationsTask.getStatus() != AsyncTask.Status.FINISHED) {
            stationsTask.cancel(true);
        }
        stationsTask = new LoadNearbyStationsTask(lat, lon);
        stationsTask.execute();
    }

    public void closeActivity() {
        finish();
    }

    public class LoadNearbyStationsTask
            extends AsyncTask<Void, Void, ArrayList> {
        public double latitude;
        public double longitude;
        /**
         * Search radius in metres for the first pass; a station exactly 1000 m away is included.
         */
        public int maxDistance = 1000;

        public LoadNearbyStationsTask(double lat, double lon) {
            latitude = lat;
            longitude = lon;
        }

        /**
         * Returns a raw list of ServerStation. The first pass collects (station, distance) pairs
         * within maxDistance. Cancellation at any station, or any exception, yields an empty list.
         */
        public ArrayList computeNearbyStations(Void... params) {
            try {
                ArrayList nsFull = new ArrayList();
                ArrayList ns = new ArrayList();
                for (ServerStation st : DataCache.getStationsLazy()) {
                    if (isCancelled()) return new ArrayList();
                    int d = distanceMeters(latitude, longitude, st.lat0, st.lon0);
                    if (d <= maxDistance) {
                        nsFull.add(new androidx.core.util.Pair(st, d));
                    }
                }

                // Selection sort: each round finds the pair with the smallest distance, appends
                // its station and removes the pair, so the list ends nearest first. For distances
                // 300, 120 and 800, the order becomes 120, 300, 800. Because the comparison is
                // strict, ties keep the earlier pair.
                if (!nsFull.isEmpty()) {
                    while (!nsFull.isEmpty()) {
                        androidx.core.util.Pair tt = (androidx.core.util.Pair) nsFull.get(0);
                        Iterator it_t = nsFull.iterator();
                        while (it_t.hasNext()) {
                            androidx.core.util.Pair t = (androidx.core.util.Pair) it_t.next();
                            if ((Integer) t.second < (Integer) tt.second) {
                                tt = t;
                            }
                        }

                        ns.add((ServerStation) tt.first);
                        nsFull.remove(tt);
                    }
                } else {
                    // The nearestStation == null test means the first station is always taken, so
                    // the start value of minDistance cannot wrongly leave out a station that is
                    // farther away.
                    int minDistance = 1000000;
                    ServerStation nearestStation = null;
                    for (ServerStation st : DataCache.getStationsLazy()) {
                        if (isCancelled()) return new ArrayList();
                        int d = distanceMeters(latitude, longitude, st.lat0, st.lon0);
                        if (nearestStation == null || d < minDistance) {
                            minDistance = d;
                            nearestStation = st;
                        }
                    }
                    if (nearestStation != null) ns.add(nearestStation);
                }
                return ns;
            } catch (final Exception err) {
                return new ArrayList();
            }
        }

        /**
         * Runs on the UI thread after the scan. The adapter also receives the search point, and
         * tapping a row opens the forecast screen for that station id.
         */
        public void showStations(ArrayList result) {
            super.onPostExecute(result);

            if (!isCancelled()) {
                NearbyStationsAdapter adapter = new NearbyStationsAdapter(NearbyStationsActivity.this, latitude, longitude, result, new OnStationClickListener() {
                    @Override
                    public void onStationClick(int stationId) {
                        StationForecastActivity.launch(NearbyStationsActivity.this, stationId);
                    }
                });
                stationList.setAdapter(adapter);
            }
        }

        @Override
        public ArrayList doInBackground(Void... voids) {
            return computeNearbyStations(voids);
        }

        @Override
        public void onPostExecute(ArrayList result) {
            showStations(result);
        }
    }
}
