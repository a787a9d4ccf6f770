/*
 * Lets the user pick an address by typing. Edits are debounced, then a background task asks the
 * Google Places Geo Data API for autocomplete predictions within a box around the current city.
 * The task resolves each prediction to a Place and streams the ones inside that box into the list
 * adapter. Tapping a result returns its coordinates and address to the caller with RESULT_OK and
 * closes the screen. setupSearch must run before any search, since it builds the bounds and the
 * adapter that the task reads, and the task blocks on apiClient, which onCreate creates first.
 */
package ru.beltanix.SmartTransport.route.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import alnolia.ActivityPlaceAutoCompleteBinding;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

import ru.beltanix.SmartTransport.route.PlaceAdapter;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerCity;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

public class PlaceAutoCompleteActivity extends AppCompatActivity implements PlaceAdapter.OnPlaceClickListener{

    /**
     * Used for the search debounce in setupSearch; posting and removing on this one Handler lets
     * each edit drop the previously pending search.
     */
    public final Handler handler = new Handler();
    public EditText searchField;
    public RecyclerView resultsList;
    public TextView titleView;
    public ActivityPlaceAutoCompleteBinding binding;
    public GoogleApiClient apiClient;
    /**
     * Most recent search, kept so a newer query can cancel one that is still running.
     */
    public PlaceSearchTask searchTask = null;
    /**
     * Built once in setupSearch; it is passed to the autocomplete request and is also used to
     * filter the resolved places.
     */
    public LatLngBounds bounds;
    public PlaceAdapter adapter;

    // Great-circle distance in metres (spherical law of cosines).
    public static double haversineMeters(double lat1, double lng1, double lat2, double lng2) {
        double lat1Rad = lat1 * Math.PI / 180.0,
                lat2Rad = lat2 * Math.PI / 180.0,
                lng1Rad = lng1 * Math.PI / 180.0,
                lng2Rad = lng2 * Math.PI / 180.0;

        // Rounding can push the cosine just above 1, which would make acos return NaN.
        return 6371000 * Math.acos(Math.min(1.0, Math.sin(lat1Rad) * Math.sin(lat2Rad) +
                Math.cos(lat1Rad) * Math.cos(lat2Rad) * Math.cos(lng1Rad - lng2Rad)));
    }

    public static double distanceBetween(LatLng a, LatLng b) {
        return haversineMeters(a.latitude, a.longitude, b.latitude, b.longitude);
    }

    public void closeScreen() {
        this.finish();
    }

    @Override
    public void onClick(Place place) {
        Intent intent = new Intent();
        intent.putExtra("lat", place.getLatLng().latitude);
        intent.putExtra("lng", place.getLatLng().longitude);
        intent.putExtra("address", place.getAddress());

        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityPlaceAutoCompleteBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        searchField = binding.addressQuery;
        resultsList = binding.recyclerView;
        titleView = binding.title;

        // enableAutoManage ties connecting and disconnecting the client to this activity's
        // lifecycle; if it cannot connect, a toast is shown and the screen closes, so no search
        // runs without a client.
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener(){
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult){
                        Toast.makeText(PlaceAutoCompleteActivity.this, "Сбой подключения к гугл сервисам", Toast.LENGTH_SHORT).show();
                        PlaceAutoCompleteActivity.this.finish();
                    }
                })
                .build();

        // Runs after apiClient is built, because the searches it schedules use the client.
        setupSearch();

        if(this.getIntent().hasExtra("title")){
            titleView.setText(this.getIntent().getStringExtra("title"));
        }

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeScreen();
            }
        });
    }

    public final void setupSearch(){
        // The city is looked up in the cached city map by the saved city code.
        ServerCity city = DataCache.getCitiesByCodeLazy().get(SettingsStorage.getCityCode());

        LatLng cityPosition = new LatLng(city.lat, city.lon);
        LatLng southWestBounds = new LatLng(city.lat, city.lon);
        LatLng northEastBounds = new LatLng(city.lat, city.lon);

        // Widen the search box around the city until each corner is about 11.5 km away.
        while (Math.abs(distanceBetween(cityPosition, southWestBounds)) < 11500) {
            southWestBounds = new LatLng(southWestBounds.latitude - 0.04, southWestBounds.longitude - 0.04);
        }

        // Same growth toward the north-east, so the box is roughly symmetric around the city.
        while (Math.abs(distanceBetween(cityPosition, northEastBounds)) < 11500) {
            northEastBounds = new LatLng(northEastBounds.latitude + 0.04, northEastBounds.longitude + 0.04);
        }

        bounds = new LatLngBounds(southWestBounds, northEastBounds);

        Runnable searchRunnable = new Runnable() {
            @Override
            public void run() {
                // Clearing first means an emptied field leaves an empty list.
                adapter.clear();
                String code = searchField.getText().toString();

                if (code.trim().isEmpty()) {
                    return;
                }

                // cancel(false) does not interrupt the blocking await calls; the old task sees the
                // flag just before it would publish and stops there.
                if (searchTask != null && searchTask.getStatus() != AsyncTask.Status.FINISHED) {
                    searchTask.cancel(false);
                }

                // The task's constructor also clears the adapter.
                searchTask = new PlaceSearchTask(code);

                searchTask.execute();
            }
        };

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Search only once typing has paused for 400 ms.
                handler.removeCallbacks(searchRunnable);
                handler.postDelayed(searchRunnable, 400);
            }
        });

        // The adapter is created after the watcher is attached, but a search only runs after the
        // 400 ms delay, on this same thread, so the adapter exists by then.
        resultsList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PlaceAdapter(new ArrayList<Place>(), this);
        resultsList.setAdapter(adapter);
        Log.d("bounds__", southWestBounds+"  "+northEastBounds);
    }

    public class PlaceSearchTask extends AsyncTask<Void, Place, Void> {
        public String query = "";

        public PlaceSearchTask(String query){
            this.query = query;
            adapter.clear();
        }

        @Override
        protected Void doInBackground(Void... voids){
            // Runs off the main thread because each await blocks until the API answers. There is
            // one call for the prediction list, then one getPlaceById per prediction in turn, so
            // places arrive one at a time.
            AutocompleteFilter filter = new AutocompleteFilter.Builder()
                    .setTypeFilter(2)
                    .setCountry("RU")
                    .build();

            AutocompletePredictionBuffer res = (AutocompletePredictionBuffer) Places.GeoDataApi.getAutocompletePredictions(apiClient, query, bounds, filter).await();
            for(int i=0; i< res.getCount() ; i++){
                AutocompletePrediction pid = res.get(i);
                Log.d("plaaace", pid.getFullText(null).toString());

                PlaceBuffer details = (PlaceBuffer) Places.GeoDataApi.getPlaceById(apiClient, pid.getPlaceId()).await();

                // A place is shown only if it resolved and its coordinates lie inside bounds. The
                // prediction buffer is released on the cancelled early return as well as at the
                // end.
                if(details.getCount()>0){
                    if(bounds.contains(details.get(0).getLatLng())){
                        if(this.isCancelled()) {
                            res.release();
                            return null;
                        }
                        this.publishProgress(details.get(0));
                    }
                }
            }
            res.release();
            return null;
        }

        @Override
        protected void onProgressUpdate(Place... places) {
            super.onProgressUpdate(places);
            if(!this.isCancelled())
                adapter.addPlace(places[0]);
        }


    }
}
