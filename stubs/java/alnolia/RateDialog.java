package alnolia;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import ru.beltanix.SmartTransport.R;

/**
 * Stand-in for the five-stars rate dialog library the app calls (not on Maven Central), with the
 * members MainActivity and MenuActivity call. A rating at or above the threshold opens the app's
 * store page, a lower one a mail to the support address. Once rated, or refused for good, the
 * dialog is not shown again (isRated).
 */
public class RateDialog implements DialogInterface.OnClickListener {
    private static final String PREFS_NAME = "rate_dialog";

    public final Context context;
    public final String supportEmail;
    public String title;
    public String message;
    public boolean cancelable = true;
    public int threshold = 5;
    public RatingBar ratingBar;

    public RateDialog(Context context, String supportEmail) {
        this.context = context;
        this.supportEmail = supportEmail;
    }

    public RateDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public RateDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public RateDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public RateDialog setThreshold(int threshold) {
        this.threshold = threshold;
        return this;
    }

    public SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isRated() {
        return getPrefs().getBoolean("disabled", false);
    }

    /**
     * Counts this call as a launch and shows the dialog once the count reaches launches.
     */
    public void showAfterLaunches(int launches) {
        int count = getPrefs().getInt("launches", 0) + 1;
        getPrefs().edit().putInt("launches", count).apply();
        if (!isRated() && count >= launches) {
            show();
        }
    }

    public void show() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        content.addView(messageView);
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        content.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.rate_ok, this)
                .setNegativeButton(R.string.rate_not_now, this)
                .setNeutralButton(R.string.rate_never, this)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            int rating = (int) ratingBar.getRating();
            if (rating >= threshold) {
                openStore();
            } else {
                sendMail();
            }
        }
        // "Not now" only closes the dialog; a rating or "never" stops it for good.
        if (which != DialogInterface.BUTTON_NEGATIVE) {
            getPrefs().edit().putBoolean("disabled", true).apply();
        }
        dialog.dismiss();
    }

    public void openStore() {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException ex) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    public void sendMail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + supportEmail));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }
}
