/*
 * Serves as a hub where the user chooses how to give a route point: by address, station search,
 * map pick or current location. Station and map picks come back through onActivityResult and are
 * passed on as a result with a "type" extra plus data, then the screen closes. While resumed, a
 * MyLocationListener feeds onSuccess, which keeps lastLocation current for the my-location button.
 * The "title" extra received from start is forwarded to each sub-screen.
 */
package ru.beltanix.SmartTransport.route;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.main.MyLocationListener;
import ru.beltanix.SmartTransport.menu.SearchStationActivity;

public class PickRoutePointActivity extends AppCompatActivity implements MyLocationListener.CoordinatesListener {
    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.back_button)
    ImageView backButton;

    /**
     * These request codes tell onActivityResult which sub-screen has returned.
     */
    private static final int PICK_PLACE_REQUEST_CODE = 6451;
    private static final int PICK_POINT_REQUEST_CODE = 8953;
    private static final int SEARCH_STATION_REQUEST_CODE = 5234;
    private MyLocationListener myLocationListener;

    /**
     * Seeded in onCreate from the last known location and replaced on each successful fix; it
     * stays null if neither has given a value.
     */
    private Location lastLocation = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled returns are ignored, so the user stays on this screen and can choose again.
        if (resultCode == RESULT_OK) {
            if (requestCode == SEARCH_STATION_REQUEST_CODE) {
                Intent res = new Intent();
                res.putExtra("type", "station_id");
                // A missing station id comes through as 0.
                res.putExtra("station_id", data.getIntExtra("station_id", 0));
                setResult(RESULT_OK, res);
                finish();
            }
            if (requestCode == PICK_POINT_REQUEST_CODE) {
                Intent res = new Intent();
                res.putExtra("type", "location");
                // Missing coordinates come through as -1.0.
                res.putExtra("lat", data.getDoubleExtra("lat", -1.0));
                res.putExtra("lng", data.getDoubleExtra("lng", -1.0));
                setResult(RESULT_OK, res);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pick_route_point);
        ButterKnife.bind(this);

        if (getIntent().hasExtra("title"))
            title.setText(getIntent().getStringExtra("title"));

        myLocationListener = new MyLocationListener(this, this);
        // This may be null; onMyLocationBtnClicked then shows a toast until onSuccess supplies a
        // fix.
        lastLocation = myLocationListener.getLastKnownLocation();
    }

    /**
     * The intent is built for this class, and the title travels as the "title" extra.
     */
    public static void start(final Context context, String titleStr) {
        Intent starter = new Intent(context, PickRoutePointActivity.class);
        starter.putExtra("title", titleStr);
        context.startActivity(starter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Updates run only while the screen is in the foreground and stop in onPause.
        myLocationListener.startGetLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        myLocationListener.stopGetLocation();
    }

    @OnClick(R.id.back_button)
    public void onBackButtonClicked() {
        finish();
    }

    @OnClick(R.id.input_address_btn)
    public void onAddressInputClicked() {
        Intent intent = new Intent(this, PlaceAutoCompleteActivity.class);
        intent.putExtra("title", getIntent().getStringExtra("title"));
        startActivityForResult(intent, PICK_PLACE_REQUEST_CODE);
    }

    @OnClick(R.id.find_station_btn)
    public void onSearchClicked() {
        Intent intent = new Intent(this, SearchAndPickStationActivity.class);
        intent.putExtra("title", getIntent().getStringExtra("title"));
        // The no-animation flag and overridePendingTransition(0,0) together remove the transition
        // on opening the search screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, SEARCH_STATION_REQUEST_CODE);
        overridePendingTransition(0,0);
    }

    @OnClick(R.id.show_on_map_btn)
    public void onShowOnMapBtnClicked() {
        Intent intent = new Intent(this, PickMapPointActivity.class);
        intent.putExtra("title", getIntent().getStringExtra("title"));
        startActivityForResult(intent, PICK_POINT_REQUEST_CODE);
    }

    @OnClick(R.id.my_location_btn)
    public void onMyLocationBtnClicked() {
        // The current listener is stopped and replaced by a new one, which is started in its place
        // to keep updating lastLocation.
        myLocationListener.stopGetLocation();
        myLocationListener = new MyLocationListener(this, this);
        myLocationListener.startGetLocation();

        // The cached fix is used at once, without waiting for the listener just started. If no fix
        // has arrived, a toast is shown and the screen stays open.
        if (lastLocation != null) {
            Intent res = new Intent();
            res.putExtra("type", "my_location");
            res.putExtra("lat", lastLocation.getLatitude());
            res.putExtra("lng", lastLocation.getLongitude());
            setResult(RESULT_OK, res);
            finish();
        } else {

            Toast.makeText(this, getString(R.string.location_not_found), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccess(double lat, double lng) {
        // The Location built here carries only latitude and longitude; it exists just to hold the
        // newest fix.
        lastLocation = new Location("");
        lastLocation.setLatitude(lat);
        lastLocation.setLongitude(lng);
    }

    @Override
    public void onFailure(String status) {

    }
}
