/*
 * Bottom-sheet behavior for a BottomSheetCoordinatorLayout that decides when the sheet itself
 * takes a touch gesture. Both touch callbacks first pass the event to trackTouch, which keeps the
 * last Y and a moving-down flag in fields shared by the two callbacks. While the sheet is expanded
 * and the app bar is fully shown, only downward finger movement is given to the base sheet
 * behavior, so other drags stay with the content. In every other sheet state the base behavior
 * handles the event unchanged.
 */
package ru.beltanix.SmartTransport.route.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.MotionEventCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetCoordinatorBehavior extends BottomSheetInsetsBehavior<BottomSheetCoordinatorLayout> {

  public float lastTouchY;
  public boolean movingDown;

  /**
   * Reads the behavior from the view's CoordinatorLayout layout params, so the view must be laid
   * out in a CoordinatorLayout; any other layout params or behavior type makes the cast throw.
   */
  public static BottomSheetCoordinatorBehavior behaviorOf(BottomSheetCoordinatorLayout v) {
    return (BottomSheetCoordinatorBehavior) ((CoordinatorLayout.LayoutParams) v.getLayoutParams())
      .getBehavior();
  }

  @Override public boolean onInterceptTouchEvent(CoordinatorLayout parent,
                                                 BottomSheetCoordinatorLayout child, MotionEvent event) {
    trackTouch(event);
    if (child.getState() == BottomSheetBehavior.STATE_EXPANDED) {
      if (child.getAppBarOffset() == 0) {
        // App bar is expanded
        if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
          Log.d("dev_","finger intercept super false");
          // The base behavior still sees the down event so its own gesture tracking starts, but
          // the result is dropped and interception is refused.
          super.onInterceptTouchEvent(parent, child, event);
          return false;
        } else if (movingDown) {
          Log.d("dev_","finger intercept super");
          return super.onInterceptTouchEvent(parent, child, event);
        } else {
          Log.d("dev_","finger intercept false");
          return false;
        }
      } else {
        Log.d("dev_","finger intercept false");
        return false;
      }
    }
    Log.d("dev_","finger intercept super");
    return super.onInterceptTouchEvent(parent, child, event);
  }

  @Override
  public boolean onTouchEvent(CoordinatorLayout parent, BottomSheetCoordinatorLayout child,
                              MotionEvent event) {
    // Touches outside the sheet's bounds go to the base interception logic instead of the base
    // touch handler, and are not tracked.
    if (!parent.isPointInChildBounds(child, (int) event.getX(), (int) event.getY())) {
      Log.d("dev_","on_touch super intercept");
      return super.onInterceptTouchEvent(parent, child, event);
    }
    trackTouch(event);
    // Same rule as interception: an expanded sheet with a fully shown app bar ignores any movement
    // that is not downward.
    if (child.getState() == BottomSheetBehavior.STATE_EXPANDED && child.getAppBarOffset() == 0 && !movingDown) {
      Log.d("dev_","on_touch false");
      return false;
    }
    return super.onTouchEvent(parent, child, event);
  }

  public final void trackTouch(MotionEvent event) { // Remembers the last Y and whether the finger moves down
    // A lastTouchY of 0 means no gesture is in progress, so the first event of any kind only
    // records Y; a touch at exactly Y 0 is read the same way. Example: down at 200, move to 230
    // gives movingDown true, then move to 225 gives false.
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
        movingDown = y > lastTouchY;
        lastTouchY = y;
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        lastTouchY = 0.f;
        movingDown = false;
        break;
    }
  }

  public BottomSheetCoordinatorBehavior(){
    super();
  }
  
  public BottomSheetCoordinatorBehavior(Context context, AttributeSet attrs){
    super(context, attrs);
  }

}
