/*
 * Checks that tapping a station's marker on the pick-station map and confirming the dialog opens
 * the map screen for that station. The test draws the map once, turns a geographic point into
 * screen pixels with the map's projection, and sends a synthetic tap there. It then reads the
 * confirmation dialog and the intent started after confirming.
 */
package ru.beltanix.SmartTransport.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ru.beltanix.SmartTransport.SplashLoad;
import ru.beltanix.SmartTransport.main.MainActivity;
import ru.beltanix.SmartTransport.main.MainFragment;

@RunWith(RobolectricTestRunner.class)
public class PickStationTest {

    /**
     * Sends a finger-down and a finger-up 50 ms apart at the same pixel, which is read as a tap
     * and not a drag.
     */
    private static void tap(MapView map, Point at) {
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        // a single tap is confirmed once no second tap follows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void tappingAStationAndConfirmingOpensItsForecast() {
        SplashLoad.city("ryazan");
        PickStationActivity pick = MenuHost.open(PickStationActivity.class);
        MapView map = pick.mapView;
        // One draw into an offscreen bitmap the size of the map gives the map and its overlays a
        // drawing pass before the tap reaches them.
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));

        // the city centre is station 1 (Площадь Победы)
        tap(map, map.getProjection().toPixels(new GeoPoint(54.63, 39.74), null));
        // The dialog names the station and its street on two lines.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Площадь Победы\nпр. Победы", dialog.getContentView().getText().toString());
        // Only the positive button leads on to the forecast.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals(MainActivity.class.getName(), shadowOf(pick).getNextStartedActivity().getComponent().getClassName());
        // The station tapped, number 1, is handed to the map through pendingStation.
        assertEquals(1, MainFragment.pendingStation);
    }
}
