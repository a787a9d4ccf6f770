/*
 * NestedScrollView inside a BottomSheetCoordinatorLayout that collapses the sheet when the user
 * drags down while the content is already at its top. dispatchTouchEvent runs every event through
 * trackTouch, then walks up to the nearest BottomSheetCoordinatorLayout ancestor and checks its
 * sheet behavior. On collapse it sends itself a synthetic ACTION_UP to end its own gesture and
 * sets sheetClosing, which drops the remaining move events until the next ACTION_DOWN.
 */
package ru.beltanix.SmartTransport.route.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class CustomNestedScroll extends NestedScrollView {


    public CustomNestedScroll(@NonNull Context context) {
        super(context);
    }

    public CustomNestedScroll(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestedScroll(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }




    /**
     * Builds an ACTION_UP at the source event's position, with an event time 20 ms after its down
     * time and no meta state, and dispatches it to target. Called with this view, it re-enters
     * dispatchTouchEvent, where trackTouch resets movingDown, so the collapse check fails and the
     * base class receives the up.
     */
    public final MotionEvent dispatchSyntheticTouch(View target, MotionEvent src) {

        MotionEvent event = MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis() + 20,
                MotionEvent.ACTION_UP,
                src.getX(),
                src.getY(),
                0
        );

        target.dispatchTouchEvent(event);

        return event;
    }




    /**
     * True from a collapse until the next ACTION_DOWN.
     */
    public boolean sheetClosing = false;
    public float lastTouchY;
    public boolean movingDown;

    public final void trackTouch(MotionEvent event) { // Remembers the last Y and whether the finger moves down
        if (lastTouchY == 0.f) {
            lastTouchY = event.getY();
            movingDown = false;
            return;
        }
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                movingDown = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Downward movement must exceed 10 px per event to count. Example: last 200, new
                // 205 gives false; new 215 gives true.
                movingDown = y > lastTouchY + 10;
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                lastTouchY = 0.f;
                movingDown = false;
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN){
            sheetClosing = false;
        }

        trackTouch(e);

        // Only moves are dropped while closing; down, up and cancel still reach the normal
        // handling.
        if (sheetClosing && e.getActionMasked() == MotionEvent.ACTION_MOVE){
            return false;
        }


        ViewParent p = this;
        // The view must sit somewhere below a BottomSheetCoordinatorLayout; the walk stops at the
        // first one found.
        while (!(p.getParent() instanceof BottomSheetCoordinatorLayout)){
            p = p.getParent();
        }
        BottomSheetCoordinatorLayout coordinatorLayout = (BottomSheetCoordinatorLayout) p.getParent();
        // canScrollVertically(-1) being false means the content is already scrolled to its top.
        if (coordinatorLayout.getBehavior() != null && movingDown && !canScrollVertically(-1)
                && coordinatorLayout.getBehavior().getState() == BottomSheetBehavior.STATE_EXPANDED){
            coordinatorLayout.getBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
            dispatchSyntheticTouch(this, e);
            sheetClosing = true;
            return false;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
