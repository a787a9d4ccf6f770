/*
 * Menu screen that shows the favourite-routes fragment inside its view-binding layout and offers
 * two actions: back closes it, and show returns to the map screen.
 */
package ru.beltanix.SmartTransport.menu;

import android.content.Intent;
import android.os.Bundle;

import alnolia.ActivityMenuFavRoutesBinding;
import alnolia.LocationPermissionHelper;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import ru.beltanix.SmartTransport.fav.FavRoutesFragment;
import ru.beltanix.SmartTransport.main.MainActivity;

/**
 * Favourite routes opened from the menu: tapping a route chooses whether the map shows it, and
 * "show" opens the map.
 */
public class MenuFavRoutesActivity extends AppCompatActivity {

    public ActivityMenuFavRoutesBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView takes the binding's root, so the layout is inflated first;
        // ButterKnife.bind then runs on the content already in place.
        binding = ActivityMenuFavRoutesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ButterKnife.bind(this);

        LocationPermissionHelper.showFragmentIfAbsent(this,
                binding.contentFrame.getId(),
                FavRoutesFragment.newInstance());
    }

    public void onBackButtonClicked() {
        finish();
    }

    public void onShowBtnClicked() {
        Intent i = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings back a MainActivity that is already in the task and
        // finishes the screens above it, this one included. The intent goes to that MainActivity's
        // onNewIntent instead of creating a second map.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }
}
