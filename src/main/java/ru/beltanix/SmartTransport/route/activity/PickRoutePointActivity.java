/*
 * Lets the user pick one route point from four sources: address search, station search, a map, or
 * the current location. Address, station and map each run in a child screen under their own
 * request code (6451, 5234 and 8953). The current location comes through the location callbacks.
 * Every accepted answer is repackaged into a result with a "type" extra ("address", "station_id",
 * "location" or "my_location") plus its data, and then this screen finishes. Incoming "title" and
 * "lat"/"lng" extras are passed on to the child screens.
 */
package ru.beltanix.SmartTransport.route.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import alnolia.PickRoutePointBinding;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.main.BaseLocationActivity;

public class PickRoutePointActivity extends BaseLocationActivity {

    public PickRoutePointBinding binding;
    public TextView titleView;

    public Location myLocation = null;

    /**
     * Coordinates of the caller's current point, forwarded to the map picker as its start center.
     */
    public Double startLat = null;
    public Double startLng = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = PickRoutePointBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        titleView = binding.titleText;

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        binding.addressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddressSearch();
            }
        });
        binding.stationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStationSearch();
            }
        });
        binding.mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMapPicker();
            }
        });
        binding.locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLocation();
            }
        });

        finishOnDenied = false;

        if(getIntent().hasExtra("title")){
            titleView.setText(getIntent().getStringExtra("title"));
        }
        myLocation = getLastLocation();

        if(getIntent().hasExtra("lat")){
            startLat = getIntent().getDoubleExtra("lat", 0);
        }
        if(getIntent().hasExtra("lng")){
            startLng = getIntent().getDoubleExtra("lng", 0);
        }
    }

    @Override
    public void onLocationReceived(Location loc) {
        this.myLocation = loc;
        Intent i = new Intent();
        i.putExtra("type", "my_location");
        i.putExtra("lat", myLocation.getLatitude());
        i.putExtra("lng", myLocation.getLongitude());

        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onLocationRequested() {
        Location loc = getLastLocation();
        if(loc != null) {
            Intent i = new Intent();
            i.putExtra("type", "my_location");
            i.putExtra("lat", loc.getLatitude());
            i.putExtra("lng", loc.getLongitude());

            setResult(RESULT_OK, i);
            finish();
        }else{
            Toast.makeText(this, getString(R.string.location_in_progress), Toast.LENGTH_LONG).show();
        }
    }

    public void openAddressSearch(){
        Intent i = new Intent(this, PlaceAutoCompleteActivity.class);
        i.putExtra("title", getIntent().getStringExtra("title"));

        startActivityForResult(i, 6451);
    }

    public void close(){
        finish();
    }

    public void toggleLocation(){
        checkLocationPermission();
    }

    public void openStationSearch(){
        Intent i = new Intent(this, SearchAndPickStationActivity.class);
        i.putExtra("title", getIntent().getStringExtra("title"));
        // The no-animation flag and overridePendingTransition(0, 0) make the station search open
        // without a transition.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        startActivityForResult(i, 5234);
        overridePendingTransition(0 ,0);
    }

    public void openMapPicker(){
        Intent i = new Intent(this, PickMapPointActivity.class);
        i.putExtra("title", getIntent().getStringExtra("title"));

        // The start center is passed only when both coordinates came in with the caller's intent.
        if(startLat != null && startLng != null){
            i.putExtra("start_lat", startLat);
            i.putExtra("start_lng", startLng);
        }

        startActivityForResult(i, 8953);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled child screens leave this screen open so another source can be tried. Each OK
        // result maps one request code to one "type": for example, 8953 (the map) becomes
        // "location" with the map center.
        if(resultCode == RESULT_OK){
            if(requestCode == 5234){
                Intent i = new Intent();
                i.putExtra("type", "station_id");
                // A missing station id becomes 0.
                i.putExtra("station_id", data.getIntExtra("station_id", 0));

                setResult(RESULT_OK, i);
                finish();
            }
            if(requestCode == 8953){
                Intent i = new Intent();
                i.putExtra("type", "location");
                i.putExtra("lat", data.getDoubleExtra("lat", -1));
                i.putExtra("lng", data.getDoubleExtra("lng", -1));

                setResult(RESULT_OK, i);
                finish();
            }
            if(requestCode == 6451){
                Intent i = new Intent();
                i.putExtra("type", "address");
                i.putExtra("address", data.getStringExtra("address"));
                i.putExtra("lat", data.getDoubleExtra("lat", -1));
                i.putExtra("lng", data.getDoubleExtra("lng", -1));

                setResult(RESULT_OK, i);
                finish();
            }
        }
    }
}
