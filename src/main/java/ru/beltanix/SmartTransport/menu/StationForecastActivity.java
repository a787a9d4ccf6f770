/*
 * Not a screen itself: a static helper that queues a station id on MainFragment and brings the map
 * activity forward to show that station's forecast.
 */
package ru.beltanix.SmartTransport.menu;

import android.content.Context;
import android.content.Intent;

import ru.beltanix.SmartTransport.main.MainActivity;
import ru.beltanix.SmartTransport.main.MainFragment;

/**
 * A station's live forecast is shown by the map screen: the station is queued with
 * MainFragment.setPendingStation, and MainFragment.onStart opens it (and records it among the
 * last viewed stations) when the map comes to the front.
 */
public final class StationForecastActivity {

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private StationForecastActivity() {
    }

    public static void launch(Context ctx, int stationId) {
        // The station is queued before startActivity, so it is already pending when the map's
        // onStart runs.
        MainFragment.setPendingStation(stationId);
        Intent i = new Intent(ctx, MainActivity.class);
        // Brings back the map that is already open under the menu instead of stacking a second one.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ctx.startActivity(i);
    }
}
