/*
 * Only a host: inflates activity_filter and puts RouteTypeFilterFragment into its container. It
 * has no listeners and returns no result of its own.
 */
package ru.beltanix.SmartTransport.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import alnolia.LocationPermissionHelper;
import alnolia.RouteTypeFilterFragment;

import androidx.appcompat.app.AppCompatActivity;

import ru.beltanix.SmartTransport.R;

/**
 * Route filter opened from the map. Every change is stored at once, so going back to the map is
 * all that is left to do; the fragment's own toolbar has the back button.
 */
public class FilterActivity extends AppCompatActivity {

    /**
     * No extras and no result request, so the caller learns of changes only from what the fragment
     * stored.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FilterActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        LocationPermissionHelper.showFragmentIfAbsent(this,
                R.id.fragment_container,
                RouteTypeFilterFragment.newInstance());
    }
}
