/*
 * Lets the user choose a route's start and end points, each chosen in PickRoutePointActivity and
 * sent back as an activity result. The two route labels launch the picker with different request
 * codes. onActivityResult builds a RoutePoint from the returned extras, shows it in the matching
 * label and stores it in from or to. For a raw coordinate, a background GeocodingTask can later
 * replace the label text with an address. The swap button exchanges both the stored points and the
 * label texts.
 */
package ru.beltanix.SmartTransport.route;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerStation;

public class CreateRouteActivity extends AppCompatActivity {

    /**
     * Request codes tell onActivityResult which end of the route a picker result belongs to; the
     * two values only need to differ.
     */
    private static final int PICK_ROUTE_REQUEST_FROM_CODE = 3141;
    private static final int PICK_ROUTE_REQUEST_TO_CODE = 3142;

    @BindView(R.id.route_from)
    TextView routeFrom;
    @BindView(R.id.route_to)
    TextView routeTo;


    /**
     * Null until a point is picked for that end; the swap button can exchange a null.
     */
    private RoutePoint from = null;
    private RoutePoint to = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_route);
        ButterKnife.bind(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data leaves the current point and label as they
        // were.
        if(resultCode == RESULT_OK && data != null) {
            // The "type" extra decides which extras are read: lat/lng doubles for my_location and
            // location, an int for station_id. Each read falls back to -1 when the extra is
            // absent.
            String type = data.getStringExtra("type");
            RoutePoint routePoint = null;
            if(type.equals("my_location")) {
                routePoint = new RoutePoint(RoutePoint.Type.MY_LOCATION);
                routePoint.lat = data.getDoubleExtra("lat", -1);
                routePoint.lng = data.getDoubleExtra("lng", -1);
            }
            if(type.equals("location")) {
                routePoint = new RoutePoint(RoutePoint.Type.POINT);
                routePoint.lat = data.getDoubleExtra("lat", -1);
                routePoint.lng = data.getDoubleExtra("lng", -1);
                // Picks the label the looked-up address will be written to; any request code other
                // than the from code is sent to the to label.
                TextView resTo;
                if(requestCode == PICK_ROUTE_REQUEST_FROM_CODE) {
                    resTo = routeFrom;
                } else {
                    resTo = routeTo;
                }
                // Runs asynchronously, so styleRoutePart below first shows the raw coordinates,
                // and the address overwrites them when the lookup finishes.
                new GeocodingTask(routePoint.lat, routePoint.lng, resTo).execute();
            }
            if(type.equals("station_id")) {
                routePoint = new RoutePoint(RoutePoint.Type.STATION_ID);
                routePoint.station_id = data.getIntExtra("station_id", -1);
            }

            // Both checks are independent; a request code matching neither stores nothing.
            if(requestCode == PICK_ROUTE_REQUEST_FROM_CODE) {
                styleRoutePart(routeFrom, routePoint);
                from = routePoint;
            }
            if(requestCode == PICK_ROUTE_REQUEST_TO_CODE) {
                styleRoutePart(routeTo, routePoint);
                to = routePoint;
            }

        }
    }


    /**
     * Sets the label to 16sp and writes text by point type. A POINT with lat 55.75 and lng 37.61
     * is shown as "55.75 37.61" until geocoding replaces it.
     */
    private void styleRoutePart(TextView routerTextView, RoutePoint routePoint) {
        routerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        switch (routePoint.type) {
            case MY_LOCATION:
                routerTextView.setText(getString(R.string.my_location));
                break;
            case POINT:
                routerTextView.setText(String.format("%s %s", routePoint.lat, routePoint.lng));
                break;
            case STATION_ID:
                // Expects the picked station id to be present in DataCache.stationsHash so its
                // name can be shown.
                ServerStation station = DataCache.stationsHash.get(routePoint.station_id);
                routerTextView.setText(station.name);
                break;
        }
    }


    /**
     * Static nested class, so it keeps only the target TextView and the coordinates, not the
     * activity.
     */
    private static class GeocodingTask extends AsyncTask<Void, Void, String> {
        private double lat;
        private double lng;
        private TextView resTo;
        public GeocodingTask(double lat, double lng, TextView resTo) {
            this.lat = lat;
            this.lng = lng;
            this.resTo = resTo;
        }

        @Override
        protected String doInBackground(Void... voids) {
            MyGeocoderNominatim geocoderNominatim = new MyGeocoderNominatim("ru.beltanix.SmartTransport");
            String addressFromLocation = null;
            // Any exception from the lookup is printed and turned into a null result.
            try {
                addressFromLocation = geocoderNominatim.getAddressFromLocation(lat, lng);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return addressFromLocation;
        }

        @Override
        protected void onPostExecute(String address) {
            super.onPostExecute(address);
            // A null address keeps the coordinate text already in the label.
            if(address != null) {
                resTo.setText(address);
            }
        }
    }

    @OnClick(R.id.back_button)
    public void onBackButtonClicked() {
        finish();
    }

    @OnClick(R.id.route_from)
    public void onRouteFromClicked() {
        Intent intent = new Intent(this, PickRoutePointActivity.class);
        intent.putExtra("title", getString(R.string.from));
        startActivityForResult(intent, PICK_ROUTE_REQUEST_FROM_CODE);
    }

    @OnClick(R.id.route_to)
    public void onRouteToClicked() {
        Intent intent = new Intent(this, PickRoutePointActivity.class);
        intent.putExtra("title", getString(R.string.to));
        startActivityForResult(intent, PICK_ROUTE_REQUEST_TO_CODE);
    }

    @OnClick(R.id.change_btn)
    public void onChangeBtnClicked() {
        RoutePoint tmp = from;
        from = to;
        to = tmp;

        // The from text is copied to a String first because the next line overwrites routeFrom;
        // without the copy both labels would show the old to text.
        String tmpStr = routeFrom.getText().toString();
        routeFrom.setText(routeTo.getText());
        routeTo.setText(tmpStr);
    }

    /**
     * Which fields matter depends on type: lat and lng for MY_LOCATION and POINT, station_id for
     * STATION_ID. The unused ones keep their default of 0.
     */
    private static class RoutePoint {
        public double lat;
        public double lng;
        public int station_id;
        public Type type;
        enum Type {
            MY_LOCATION,
            STATION_ID,
            POINT
        }

        public RoutePoint(Type type) {
            this.type = type;
        }
    }

}
