/*
 * RelativeLayout used as a bottom sheet whose first child is a ViewPager of fragment pages.
 * onInterceptTouchEvent records where a gesture started and how far it has moved. While the sheet
 * is expanded, it passes events straight to the current page's scroll view and declines to
 * intercept whenever that view can still scroll toward its bottom or the finger has moved down
 * since the down event.
 */
package ru.beltanix.SmartTransport.route.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import ru.beltanix.SmartTransport.R;

public class CustomRelativeLayout extends RelativeLayout {


    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * downX and downY are set on ACTION_DOWN; the other fields are updated on every other action,
     * with deltas measured from the last down.
     */
    public float downY, downX, lastX, lastY, deltaX, deltaY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // BottomSheetBehavior.from throws unless this view is a CoordinatorLayout child with a
        // BottomSheetBehavior.
        final var bottomSheetBehavior = BottomSheetBehavior.from(this);
        // Requires the first child to be a ViewPager.
        final var dayPlanPager  = (ViewPager) getChildAt(0);

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else {
            lastX = ev.getX();
            lastY = ev.getY();
            deltaX = lastX - downX;
            deltaY = lastY - downY;
        }


        // in expanded state, hand the gesture to the page's scroll view
        if (dayPlanPager.getAdapter() != null) {
            // The adapter must be a FragmentPagerAdapter; nothing is forwarded while the current
            // page's fragment has no view.
            var fragment = ((FragmentPagerAdapter) dayPlanPager.getAdapter()).getItem(dayPlanPager.getCurrentItem());
            if (fragment.getView() != null){
                // Each page layout must contain a NestedScrollView with id scrollView.
                var scrollView = (NestedScrollView) fragment.getView().findViewById(R.id.scrollView);
                Log.d("scroll__", String.valueOf(scrollView.canScrollVertically(1)));
                // Example: down at 300 and now at 340 gives deltaY 40, so the event is forwarded
                // even when the scroll view is at its bottom; at the bottom with an upward drag
                // the base interception runs.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED && (scrollView.canScrollVertically(1) || deltaY > 0)){
                    scrollView.dispatchTouchEvent(ev);
                    return false;
                }
            }
        }






        return super.onInterceptTouchEvent(ev);
    }

}
