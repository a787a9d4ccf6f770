/*
 * Menu screen that hosts the route-type filter fragment in its container. Show returns to the map,
 * and back only closes the screen, leaving the filter as the fragment stored it.
 */
package ru.beltanix.SmartTransport.menu;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import alnolia.LocationPermissionHelper;
import alnolia.RouteTypeFilterFragment;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.main.MainActivity;

/**
 * Route filter opened from the menu. The filter stores each change as it is made; "show" opens
 * the map with the chosen routes.
 */
public class MenuFilterActivity extends AppCompatActivity {

    public FrameLayout fragmentContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind runs after setContentView because it looks up views in the layout that
        // is already set.
        setContentView(R.layout.activity_menu_filter);
        ButterKnife.bind(this);

        // The screen has its own back button, so the fragment's toolbar is hidden.
        LocationPermissionHelper.showFragmentIfAbsent(this,
                fragmentContainer.getId(),
                RouteTypeFilterFragment.newInstance(true));
    }

    public void onBackButtonClicked() {
        finish();
    }

    public void onShowBtnClicked() {
        Intent i = new Intent(this, MainActivity.class);
        // As on the favourites screen, these flags reuse the MainActivity already in the task and
        // close the screens above it, rather than opening another map.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }
}
