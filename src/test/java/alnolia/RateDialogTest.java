package alnolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** As the menu's "rate app" entry and the map's start ask for it. */
    private RateDialog rateDialog() {
        return new RateDialog(activity, "feedback@mail.example").setTitle("Оценить приложение").setThreshold(4);
    }

    private static RatingBar ratingBar(View view) {
        if (view instanceof RatingBar) return (RatingBar) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RatingBar bar = ratingBar(((ViewGroup) view).getChildAt(i));
                if (bar != null) return bar;
            }
        }
        return null;
    }

    private static void rate(int stars, int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ratingBar(dialog.getWindow().getDecorView()).setRating(stars);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ratingAtTheThresholdOpensTheStoreAndIsNotAskedAgain() {
        rateDialog().showAfterLaunches(1);
        rate(4, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=ru.beltanix.SmartTransport", store.getDataString());
        assertTrue(rateDialog().isRated());
    }

    @Test
    public void lowRatingWritesToSupport() {
        rateDialog().showAfterLaunches(1);
        rate(2, DialogInterface.BUTTON_POSITIVE);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
    }

    @Test
    public void notNowAsksAgainAfterTheGivenLaunches() {
        rateDialog().showAfterLaunches(2);
        assertNull(ShadowAlertDialog.getLatestDialog());
        rateDialog().showAfterLaunches(2);
        rate(0, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(rateDialog().isRated());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
