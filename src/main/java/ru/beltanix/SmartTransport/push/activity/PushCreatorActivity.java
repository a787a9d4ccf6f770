package ru.beltanix.SmartTransport.push.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import alnolia.PushSettingsFragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import ru.beltanix.SmartTransport.R;

/**
 * Hosts the form that creates a push for a station and a route, given as the int extras
 * "stationId" and "routeId". The form closes the screen once the server has the push.
 */
public class PushCreatorActivity extends AppCompatActivity {
    public static final int NOTIFICATIONS_PERMISSION_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_creator);
        ButterKnife.bind(this);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.push_creator_container, PushSettingsFragment.newInstance(
                            getIntent().getIntExtra("stationId", 0), getIntent().getIntExtra("routeId", 0)))
                    .commit();
        }

        // the pushes come as notifications, which need the user's consent from Android 13 on
        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.POST_NOTIFICATIONS }, NOTIFICATIONS_PERMISSION_REQUEST);
        }
    }

    public void onBackButtonClicked() {
        finish();
    }
}
