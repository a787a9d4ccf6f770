/*
 * Hosts FavStationsFragment in R.id.fragment_container under a layout that has its own back
 * button. The button runs the normal back handling, which closes this activity and returns to the
 * screen that started it.
 */
package ru.beltanix.SmartTransport.fav;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import alnolia.LocationPermissionHelper;

import androidx.appcompat.app.AppCompatActivity;

import ru.beltanix.SmartTransport.R;

/**
 * Favourite stations opened from the map. Picking one goes back to the map, which then shows it.
 */
public class FavActivity extends AppCompatActivity {

    /**
     * Builds the Intent for the caller; no extras are passed and no result is requested.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FavActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav);

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        LocationPermissionHelper.showFragmentIfAbsent(this,
                R.id.fragment_container,
                FavStationsFragment.newInstance());
    }
}
