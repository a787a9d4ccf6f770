/*
 * Searches Google Places autocomplete for a typed address, limited to a rectangle around the
 * currently selected city, and lists the places found. onCreate builds a GoogleApiClient whose
 * connection follows the activity's lifecycle. initAutoComplete then derives the bounds from the
 * city's coordinates and debounces text edits through a Handler. After 400 ms without edits,
 * searchRunnable starts a fresh SearchTask and flags any unfinished earlier one as cancelled. The
 * task resolves predictions to places on a background thread and streams those inside the bounds
 * into the adapter. Both googleApiClient and bounds are set in onCreate before any edit can
 * schedule a search.
 */
package ru.beltanix.SmartTransport.route;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerCity;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

public class PlaceAutoCompleteActivity extends AppCompatActivity implements PlaceAdapter.OnPlaceClickListener {

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.address_query)
    EditText addressQuery;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Shared with SearchTask, which issues all Places requests through it from the background
     * thread.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Used twice per search: as the bias passed with the autocomplete request, and as a hard
     * filter on each resolved place's coordinates.
     */
    private LatLngBounds bounds;
    private PlaceAdapter placeAdapter;
    /**
     * Created during construction on the main thread, so searchRunnable, and therefore the adapter
     * clearing and task start, runs on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Holds only the latest task, so the next search can cancel it.
     */
    private SearchTask searchTask = null;
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            placeAdapter.clear();
            String query = addressQuery.getText().toString();
            if (!query.trim().isEmpty()){
                // cancel(false) does not interrupt the blocking awaits; the old task stops at its
                // next isCancelled check, and onProgressUpdate discards anything it still posts,
                // so results for an outdated query never reach the list.
                if (searchTask!=null && searchTask.getStatus()!= AsyncTask.Status.FINISHED){
                    searchTask.cancel(false);
                }
                searchTask = new SearchTask(query);
                searchTask.execute();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_auto_complete);
        ButterKnife.bind(this);
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Toast.makeText(PlaceAutoCompleteActivity.this, "Сбой подключения к гугл сервисам", Toast.LENGTH_SHORT).show();
                        // The activity closes on connection failure, since no search can run
                        // without the client.
                        finish();
                    }
                })
                .build();
        initAutoComplete();
        if (getIntent().hasExtra("title")){
            title.setText(getIntent().getStringExtra("title"));
        }
    }

    private void initAutoComplete() {
        // The saved city code must have an entry in DataCache.citiesHash; otherwise city is null
        // and reading its coordinates fails.
        ServerCity city = DataCache.citiesHash.get(SettingsStorage.getCityCode());
        LatLng center = new LatLng(city.lat, city.lon);
        LatLng latLng1 = new LatLng(city.lat, city.lon);
        LatLng latLng2 = new LatLng(city.lat, city.lon);
        // Push both corners diagonally outward until each is at least 11.5 km from the city center
            while (Math.abs(getDistBtPoints(center, latLng1))<11500d){
                // Each step moves 0.04° in both latitude and longitude. Near latitude 55° that is
                // about 4.45 km north-south and 2.55 km east-west, roughly 5.1 km diagonally. The
                // corner therefore stops after three steps, about 15.4 km out.
                latLng1 = new LatLng(latLng1.latitude-0.04, latLng1.longitude-0.04);
            }
        // The loop ends at the first step beyond 11.5 km, so each corner can overshoot by up to
        // one step.
        while (Math.abs(getDistBtPoints(center, latLng2))<11500d){
            latLng2 = new LatLng(latLng2.latitude+0.04, latLng2.longitude+0.04);
        }
        // latLng1 is lower in both coordinates and latLng2 higher, which matches the
        // southwest-then-northeast argument order LatLngBounds expects.
        bounds = new LatLngBounds(latLng1, latLng2);
        addressQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Removing the pending callback before reposting restarts the 400 ms delay, so a
                // burst of keystrokes yields one search after the pause.
                handler.removeCallbacks(searchRunnable);
                handler.postDelayed(searchRunnable, 400);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        placeAdapter = new PlaceAdapter(new ArrayList<Place>(), this);
        recyclerView.setAdapter(placeAdapter);
        Log.d("bounds__", latLng1+"  "+latLng2);
    }

    // Great-circle distance in meters
    public static double getDistBtPoints(double lat1, double long1, double lat2, double long2) {
        // Spherical law of cosines on a 6,371,000 m Earth radius, with degrees turned into radians
        // via π/180. Example: two points one degree of latitude apart on the same meridian give
        // 111,195 m.
        return (Math.acos(Math.sin(Math.PI * lat1 / 180) * Math.sin(Math.PI * lat2 / 180) + Math.cos(Math.PI * lat1 / 180) * Math.cos(Math.PI * lat2 / 180) * Math.cos(Math.PI * long1 / 180 - Math.PI * long2 / 180)) * 6371000d);
    }

    public static double getDistBtPoints(LatLng latLng1, LatLng latLng2){
        return getDistBtPoints(latLng1.latitude, latLng1.longitude, latLng2.latitude, latLng2.longitude);
    }

    @OnClick(R.id.btn_back)
    public void onBackButtonClicked(){
        finish();
    }

    @Override
    public void onClick(Place place) {

    }

    /**
     * Reports each accepted place as a progress value rather than returning a list, so results
     * appear one at a time while later lookups are still pending.
     */
    private class SearchTask extends AsyncTask<Void, Place, Void>{

        private String query;

        public SearchTask(String query) {
            this.query = query;
            placeAdapter.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            AutocompleteFilter autocompleteFilter = new AutocompleteFilter.Builder()
                    .setTypeFilter(2).setCountry("RU")
                    .build();
            // The bounds only bias the predictions; out-of-area results are removed further down.
            PendingResult<AutocompletePredictionBuffer> results =
                    Places.GeoDataApi
                            .getAutocompletePredictions(googleApiClient, query,
                                    bounds, autocompleteFilter);
            // await() blocks until the response arrives, which is acceptable only because
            // doInBackground runs off the main thread.
            AutocompletePredictionBuffer autocompletePredictions = results.await();
            for (int i=0; i < autocompletePredictions.getCount();i++){
                AutocompletePrediction prediction = autocompletePredictions.get(i);
                Log.d("plaaace", prediction.getPrimaryText(null).toString());
                // Predictions carry no coordinates, so each one costs another blocking lookup; N
                // predictions mean N sequential requests.
                PlaceBuffer placeBuffer = Places.GeoDataApi.getPlaceById(googleApiClient, prediction.getPlaceId()).await();
                if (placeBuffer.getCount()>0) {
                    if (bounds.contains(placeBuffer.get(0).getLatLng())) {
                        // Cancellation is checked only here, just before publishing; both buffers
                        // are released before the early return.
                        if (isCancelled()){
                            autocompletePredictions.release();
                            placeBuffer.release();
                            return null;
                        }
                        // freeze() makes a copy that stays valid after placeBuffer is released.
                        publishProgress(placeBuffer.get(0).freeze());
                    }
                }
                placeBuffer.release();
            }
            autocompletePredictions.release();

            return null;
        }

        @Override
        protected void onProgressUpdate(Place... values) {
            super.onProgressUpdate(values);
            // Updates already queued when the task was cancelled are dropped here.
            if (!isCancelled()) {
                placeAdapter.addPlace(values[0]);
            }
        }
    }
}
