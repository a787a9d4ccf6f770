/*
 * Trampoline screen with no layout of its own. It launches the station search with its own extras
 * and waits for the result. On success it opens the picked station's forecast, and in every case
 * it finishes.
 */
package ru.beltanix.SmartTransport.menu;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ru.beltanix.SmartTransport.route.activity.SearchAndPickStationActivity;

/**
 * Station search from the menu. The search screen is SearchAndPickStationActivity (an optional
 * "title" extra is passed on); the station picked there is opened with its forecast.
 */
public class SearchStationActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started only once; after a restart the search screen is already on top.
        if (savedInstanceState == null) {
            Intent i = new Intent(this, SearchAndPickStationActivity.class);
            i.putExtras(getIntent());
            // 5234 is only a request code; onActivityResult must check the same number.
            startActivityForResult(i, 5234);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5234 && resultCode == RESULT_OK && data != null) {
            // A result without "station_id" passes 0 to launch.
            StationForecastActivity.launch(this, data.getIntExtra("station_id", 0));
        }
        // Also reached on cancel, so backing out of the search closes this screen too.
        finish();
    }
}
