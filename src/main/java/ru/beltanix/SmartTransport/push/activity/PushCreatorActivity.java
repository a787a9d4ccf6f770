/*
 * Thin host screen. On first creation it adds the push-settings form, built from the two int
 * extras, to its container, and its back action finishes the screen.
 */
package ru.beltanix.SmartTransport.push.activity;

import android.os.Bundle;

import alnolia.PushSettingsFragment;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import ru.beltanix.SmartTransport.R;

/**
 * Hosts the form that creates a push for a station and a route, given as the int extras
 * "stationId" and "routeId". The form closes the screen once the server has the push.
 */
public class PushCreatorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_creator);
        ButterKnife.bind(this);

        // After a restart the fragment manager restores the form itself; adding it again would put
        // a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.push_creator_container, PushSettingsFragment.newInstance(
                            getIntent().getIntExtra("stationId", 0), getIntent().getIntExtra("routeId", 0)))
                    .commit();
        }
    }

    public void onBackButtonClicked() {
        finish();
    }
}
