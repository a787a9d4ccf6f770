/*
 * A screen for choosing the city. launch opens it from a caller's context. onCreate sets the
 * settings layout and passes a new CityListFragment, with the vg_content container, to
 * LocationPermissionHelper.showFragmentIfAbsent.
 */
package ru.beltanix.SmartTransport.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import alnolia.CityListFragment;
import alnolia.LocationPermissionHelper;

import androidx.appcompat.app.AppCompatActivity;

import ru.beltanix.SmartTransport.R;

public class SettingsCityActivity extends AppCompatActivity {

    public static void launch(Context ctx) {
        Intent i = new Intent(ctx, SettingsCityActivity.class);
        ctx.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_settings);
        LocationPermissionHelper.showFragmentIfAbsent(this,
                R.id.vg_content,
                CityListFragment.newInstance());

    }
}
