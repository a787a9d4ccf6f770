/*
 * Lets the user choose a start point and an end point, then loads and lists trips between them.
 * Each label click opens PickRoutePointActivity with a request code: 3141 marks the start point
 * and 3142 the end point. onActivityResult turns the returned "type" extra into a RoutePoint and
 * shows it in the matching label. Once both points are set, it calls fetchRoutes. fetchRoutes
 * clears the list and asks the server for trips. A successful reply goes to showTrips, which
 * builds the TripAdapter, and refreshBanner may then add one banner to that adapter. Tapping a
 * trip opens TripDetailedActivity with the list of trips.
 */
package ru.beltanix.SmartTransport.route.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import alnolia.CreateRouteBinding;
import alnolia.ReverseGeocoder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.route.adapter.TripAdapter;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.Server;
import ru.beltanix.SmartTransport.server.data.BannerConfig;
import ru.beltanix.SmartTransport.server.data.ServerStation;
import ru.beltanix.SmartTransport.server.data.ServerTrip;
import ru.beltanix.SmartTransport.server.data.ServerTripsResponse;
import ru.beltanix.SmartTransport.server.data.TripBanner;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

public class CreateRouteActivity extends AppCompatActivity implements TripAdapter.TripClickListener {

    public CreateRouteBinding binding;
    public TextView fromLabel;
    public TextView toLabel;
    public RecyclerView routeList;
    public ProgressBar progressBar;

    /**
     * Start and end of the route. Both must be non-null before any trip request is made, and each
     * holds coordinates whatever its type.
     */
    public RoutePoint fromPoint = null;
    public RoutePoint toPoint = null;

    /**
     * Last non-empty trip list passed to showTrips. onTripClick reads it to build the list handed
     * to the detail screen.
     */
    public List<ServerTrip> trips;
    /**
     * Adapter built by showTrips, and refreshBanner adds its banner here. It stays null until the
     * first non-empty result arrives.
     */
    public TripAdapter tripAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = CreateRouteBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        fromLabel = binding.fromText;
        toLabel = binding.toText;
        routeList = binding.tripList;
        progressBar = binding.progressBar;

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        fromLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickFromPoint();
            }
        });
        toLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickToPoint();
            }
        });
        binding.swapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swapPoints();
            }
        });

        routeList.setLayoutManager(new LinearLayoutManager(this));

        // Applies the placeholder-aware text size to whatever text the layout put in the labels.
        updateLabelSizes();
    }

    public void close(){
        finish();
    }

    /**
     * Swaps both the points and the label texts so each label keeps describing its point. It then
     * resizes the labels and reloads trips only when both points exist, since one empty side
     * leaves nothing to route.
     */
    public void swapPoints(){
        RoutePoint x = fromPoint;
        fromPoint = toPoint;
        toPoint = x;
        String label = fromLabel.getText().toString();
        fromLabel.setText(toLabel.getText());
        toLabel.setText(label);
        updateLabelSizes();

        if(fromPoint != null && toPoint != null){
            LatLng from = new LatLng(fromPoint.lat, fromPoint.lng);
            LatLng to = new LatLng(toPoint.lat, toPoint.lng);
            fetchRoutes(from, to);
        }
    }

    /**
     * The current point's coordinates go out as "lat"/"lng" so the picker can forward them to the
     * map and start there. Request code 3141 is what onActivityResult reads as the start point.
     */
    public void pickFromPoint(){
        Intent i = new Intent(this, PickRoutePointActivity.class);
        i.putExtra("title", getString(R.string.from));

        if(fromPoint != null){
            i.putExtra("lat", fromPoint.lat);
            i.putExtra("lng", fromPoint.lng);
        }

        startActivityForResult(i, 3141);
    }

    /**
     * Same as pickFromPoint but for the end point, under request code 3142.
     */
    public void pickToPoint(){
        Intent i = new Intent(this, PickRoutePointActivity.class);
        i.putExtra("title", getString(R.string.to));

        if(toPoint != null){
            i.putExtra("lat", toPoint.lat);
            i.putExtra("lng", toPoint.lng);
        }

        startActivityForResult(i, 3142);
    }

    // The "A" / "B" placeholders are shown larger than real point names
    public final void updateLabelSizes(){
        if(fromLabel.getText().equals("A") || fromLabel.getText().equals("B")){
            fromLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
        }else{
            fromLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        if(toLabel.getText().equals("A") || toLabel.getText().equals("B")){
            toLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
        }else{
            toLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK && data != null){
            String type = data.getStringExtra("type");

            RoutePoint point = null;
            // Each "type" value written by PickRoutePointActivity builds a RoutePoint of the
            // matching Type. Coordinates default to -1 when the extra is missing.
            if(type.equals("my_location")){
                point = new RoutePoint(RoutePoint.Type.MY_LOCATION);
                point.lat = data.getDoubleExtra("lat", -1);
                point.lng = data.getDoubleExtra("lng", -1);
            }
            // A bare map point first gets the generic point-on-map text from showPoint below. The
            // GeocodeTask result arrives later on the main thread and replaces that text with an
            // address if one is found.
            if(type.equals("location")){
                point = new RoutePoint(RoutePoint.Type.POINT);
                point.lat = data.getDoubleExtra("lat", -1);
                point.lng = data.getDoubleExtra("lng", -1);

                TextView label = (requestCode == 3141)?fromLabel:toLabel;
                new GeocodeTask(point.lat, point.lng, label).execute();
            }
            // Only the station id comes back, so the coordinates are taken from the cached
            // station's lat0/lon0.
            if(type.equals("station_id")){
                int station_id = data.getIntExtra("station_id", -1);
                ServerStation station = DataCache.getStationsByIdLazy().get(station_id);

                point = new RoutePoint(RoutePoint.Type.STATION_ID);
                point.stationId = station_id;

                point.lng = station.lon0;
                point.lat = station.lat0;
            }
            if(type.equals("address")){
                point = new RoutePoint(RoutePoint.Type.ADDRESS);
                point.address = data.getStringExtra("address");
                point.lat = data.getDoubleExtra("lat", -1);
                point.lng = data.getDoubleExtra("lng", -1);
            }

            // The request code decides which side gets the point. showPoint runs before the field
            // is set and reads point.type, so it relies on one of the type branches above having
            // matched.
            if(requestCode == 3141) {
                showPoint(fromLabel, point);
                fromPoint = point;
            }
            if(requestCode == 3142) {
                showPoint(toLabel, point);
                toPoint = point;
            }
            // Trips are fetched after every accepted pick once both sides are set, including when
            // only one side changed.
            if (fromPoint != null && toPoint != null) {
                LatLng from = new LatLng(fromPoint.lat, fromPoint.lng);
                LatLng to = new LatLng(toPoint.lat, toPoint.lng);
                fetchRoutes(from, to);
            }
        }
    }

    /**
     * A non-empty result replaces trips and tripAdapter with a new adapter. A null or empty result
     * only shows a toast, so the empty adapter set by fetchRoutes stays on screen.
     */
    public final void showTrips(List<ServerTrip> trips){
        if(trips != null && !trips.isEmpty()){
            this.trips = trips;
            TripAdapter adapter = new TripAdapter(getWindowManager().getDefaultDisplay(), this, trips, this);
            tripAdapter = adapter;
            routeList.setAdapter(adapter);
        }else{
            Toast.makeText(this, R.string.no_trips_found, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the server for banner settings for the current city and looks up the advert for the
     * "buildRouteFoot" place. If there is none, or the call fails, nothing changes.
     */
    public final void refreshBanner(){
        String city_code = SettingsStorage.getCityCode();
        Server.getApi().getBannerConfig(city_code).enqueue(new Callback<BannerConfig>() {
            @Override
            public void onResponse(Call<BannerConfig> call, Response<BannerConfig> response) {
                BannerConfig bd = response.body();
                if(bd != null){
                    BannerConfig.AdvertsEntity entityTop = bd.getAdvertForPlace("buildRouteFoot");
                    if (entityTop != null) {
                        TripBanner b = null;
                        if(entityTop.isText()){
                            b = new TripBanner(null, true, entityTop.text);
                        }else {
                            // Image banners choose a size by screen density: 3.0 gives "large" and
                            // 2.0 gives "medium", appended as, for example,
                            // "&size=large&device=mob". Glide preloads the picture into its cache
                            // before the row needs it.
                            double density = getResources().getDisplayMetrics().density;
                            String size = density >= 2.7?"large":"medium";
                            b = new TripBanner(entityTop.pictureUrl+"&size="+size+"&device=mob", false, null);
                            Glide.with(CreateRouteActivity.this)
                                    .load(b.url).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)).preload();
                        }
                        // The banner goes into the adapter created by showTrips. If no adapter
                        // exists yet, the banner is dropped.
                        if(tripAdapter != null) {
                            tripAdapter.addTrip(b);
                            tripAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BannerConfig> call, Throwable t) {

            }
        });
    }

    /**
     * Clears the list with an empty adapter and shows the progress bar before the request, and
     * both callbacks hide the bar again. Only a successful reply with a non-null body reaches
     * showTrips and then refreshBanner, so here the banner request follows the trip list.
     */
    public final void fetchRoutes(LatLng from, LatLng to) {
        // The server expects "lat;lng" with commas as decimal separators
        String f = String.format(Locale.US, "%f;%f", from.latitude, from.longitude).replace(".",",");
        // For a point at 55.75, 37.62, Locale.US formatting gives "55.750000;37.620000", and the
        // replace turns it into "55,750000;37,620000". Locale.US guarantees a dot for the replace
        // to find, whatever the device language.
        String t = String.format(Locale.US, "%f;%f", to.latitude, to.longitude).replace(".",",");
        String city_code = SettingsStorage.getCityCode();

        routeList.setAdapter(new TripAdapter(getWindowManager().getDefaultDisplay(), this, new ArrayList<ServerTrip>(), this));
        progressBar.setVisibility(View.VISIBLE);

        Server.getApi().getTrips(f, t, city_code, "json").enqueue(new Callback<ServerTripsResponse>() {
            @Override
            public void onResponse(Call<ServerTripsResponse> call, Response<ServerTripsResponse> response) {
                if (response.isSuccessful()) {
                    ServerTripsResponse trips = response.body();
                    if (trips != null) {
                        showTrips(trips.routes);
                        refreshBanner();
                    }
                } else {
                    // An unsuccessful HTTP status shows an error toast, and the progress bar is
                    // still hidden below.
                    Toast.makeText(CreateRouteActivity.this, "Произошла ошибка при загрузке данных.", Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ServerTripsResponse> call, Throwable t) {
                Toast.makeText(CreateRouteActivity.this, "Произошла ошибка при загрузке данных.", Toast.LENGTH_SHORT).show();
                t.printStackTrace();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Resets the size to 16sp because the label may still be showing a large placeholder. The
     * STATION_ID case formats the cached station's name into the label text.
     */
    public final void showPoint(TextView label, RoutePoint point){
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        switch (point.type){
            case MY_LOCATION:
                label.setText(R.string.my_location);
                break;
            case POINT:
                label.setText(R.string.point_on_map);
                break;
            case STATION_ID:
                ServerStation station = DataCache.getStationsByIdLazy().get(point.stationId);
                label.setText(String.format("ост. %s", station.name));
                break;
            case ADDRESS:
                label.setText(point.address);
                break;
        }
    }

    @Override
    public void onTripClick(ServerTrip trip) {
        ArrayList newList = new ArrayList();

        Iterator<ServerTrip> it = this.trips.iterator();
        while(it.hasNext()){
            ServerTrip next = it.next();
            if(!(next instanceof TripBanner)){
                newList.add(next);
            }
        }
        Intent i = new Intent(this, TripDetailedActivity.class);

        i.putExtra("start pos", newList.indexOf(trip));
        i.putExtra("trip list", newList);

        startActivity(i);
    }

    /**
     * Reverse-geocodes one coordinate off the main thread and writes the resulting address into
     * the given label.
     */
    public static class GeocodeTask extends AsyncTask<Void, Void, String>{
        public double lat;
        public double lng;
        public TextView resultView;

        public GeocodeTask(double lat, double lng, TextView resultView){
            this.lat = lat;
            this.lng = lng;
            this.resultView = resultView;
        }

        @Override
        public String doInBackground(Void... voids) {
            ReverseGeocoder l = new ReverseGeocoder("ru.beltanix.SmartTransport");
            try {
                return l.getAddress(lat, lng);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result != null && !result.trim().isEmpty()){
                resultView.setText(result);
            }
        }
    }

    /**
     * One chosen end of the route. lat and lng are set for every type, stationId only for
     * STATION_ID, and address only for ADDRESS.
     */
    public static class RoutePoint {
        public enum Type{
            MY_LOCATION, STATION_ID, POINT, ADDRESS;

            /**
             * Returns the four types in declaration order, as a new array on each call.
             */
            public static Type[] all(){
                return new Type[]{MY_LOCATION, STATION_ID, POINT, ADDRESS};
            }
        }

        public Type type;

        public double lat;
        public double lng;

        public int stationId;

        public String address;

        public RoutePoint(Type type) {
            this.type = type;
        }
    }
}
