/*
 * Fills the geo math screen with two points 0.01° of latitude apart at the same longitude, sets
 * the zoom, presses convert, and checks both the pixel round trip of the first point and the
 * distance between the two.
 */
package ru.beltanix.TestActivity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.beltanix.SmartTransport.R;

@RunWith(RobolectricTestRunner.class)
public class GeoMathTestActivityTest {

    @Test
    public void convertsThereAndBackAndMeasuresTheDistance() {
        GeoMathTestActivity activity = Robolectric.buildActivity(GeoMathTestActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editGx1)).setText("54.63");
        ((EditText) activity.findViewById(R.id.editGy1)).setText("39.74");
        ((EditText) activity.findViewById(R.id.editGx2)).setText("54.64");
        ((EditText) activity.findViewById(R.id.editGy2)).setText("39.74");
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(5); // zoom 17

        // The click fills the result fields before it returns, so they are read right away.
        activity.findViewById(R.id.buttonConv).performClick();

        // the Mercator pixel at zoom 17 turns back into the same point, within a pixel (~1 m)
        assertEquals(54.63, value(activity, R.id.editRgx), 1e-5);
        // Longitude survives the round trip unchanged within 1e-5.
        assertEquals(39.74, value(activity, R.id.editRgy), 1e-5);
        // 0.01 degree of latitude on the code's sphere of 6372795 m is 1112.3 m
        assertEquals(1112.3, value(activity, R.id.editDist), 0.5);
    }

    private static String text(GeoMathTestActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static double value(GeoMathTestActivity activity, int id) {
        // An empty or non-numeric field throws NumberFormatException here, which fails the test.
        return Double.parseDouble(text(activity, id));
    }
}
