/*
 * Wraps the platform AccessibilityManager and Toast so screens can check for a running screen
 * reader, speak a string resource, show a short message, and move accessibility focus to a view or
 * to a list's first row after layout. focusList does not set focus itself; it waits for the list's
 * rows and then hands the first one to focusView, so both end in the same posted focus change.
 */
package alnolia;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Helpers for screen reader users: whether a screen reader runs, spoken announcements and moving
 * its focus.
 */
public class AccessibilityUtils {

    /**
     * True when an accessibility service with touch exploration (a screen reader) is on.
     */
    public static boolean isEnabled(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Both flags must be on, and a missing manager gives false, so an enabled service without
        // touch exploration does not count here.
        return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
    }

    /**
     * Has the screen reader speak the text; nothing happens when accessibility is off.
     */
    public static void announce(Context context, int resId) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Only isEnabled is checked, not touch exploration, so announcements are sent for any
        // enabled accessibility service, not just screen readers.
        if (am == null || !am.isEnabled())
            return;
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        // The text is resolved from the resource at call time, so it comes out in the current
        // locale.
        event.getText().add(context.getString(resId));
        am.sendAccessibilityEvent(event);
    }

    public static void showMessage(Context context, int resId) {
        // A short toast appears whether or not accessibility is on.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Moves the screen reader's focus to the view after the given delay, once the screen has been
     * read out.
     */
    public static void focusView(Activity activity, final View view, long delayMs) {
        if (view == null)
            return;
        // Posting to the view's own queue runs the focus change on the UI thread after delayMs.
        // With a delay of 0 it still waits until the work already queued ahead of it has run.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The focus action moves the screen reader's cursor to the view, and the focused
                // event that follows prompts it to read the view out.
                view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        }, delayMs);
    }

    /**
     * Moves the screen reader's focus to the first row of the list.
     */
    public static void focusList(Activity activity, final RecyclerView list) {
        // Posting defers the check until pending layout has run, so the first rows exist as
        // children. Checked earlier, the list could still report zero children.
        list.post(new Runnable() {
            @Override
            public void run() {
                // An empty list leaves focus where it was. getChildAt(0) is the first attached
                // row, which after a scroll need not be adapter position 0.
                if (list.getChildCount() > 0)
                    focusView(null, list.getChildAt(0), 0);
            }
        });
    }
}
