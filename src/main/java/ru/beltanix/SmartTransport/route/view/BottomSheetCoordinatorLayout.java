/*
 * CoordinatorLayout that acts as the bottom sheet and links its sheet behavior with an app bar
 * inside it. Each constructor adds a full-size child carrying DummyBehavior and registers a
 * one-shot global-layout listener; on the first layout that listener fetches the sheet behavior,
 * hands over any callback set earlier and hooks the first AppBarLayout child. DummyBehavior
 * receives nested scroll and fling events from the layout's children and passes them to the sheet
 * behavior only when shouldHandleNested allows. appBarOffset is the shared signal: the offset
 * listener writes it, and the nested-scroll check and BottomSheetCoordinatorBehavior read it.
 */
package ru.beltanix.SmartTransport.route.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

@CoordinatorLayout.DefaultBehavior(BottomSheetCoordinatorBehavior.class)
public final class BottomSheetCoordinatorLayout extends CoordinatorLayout
        implements ViewTreeObserver.OnGlobalLayoutListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Updated only while the sheet is expanded; 0 means the app bar is fully shown. It starts
     * at 0, as the app bar starts fully shown.
     */
    public int appBarOffset = 0;
    /**
     * Set on first layout only if an AppBarLayout child exists; stays null otherwise.
     */
    public AppBarLayout.Behavior appBarBehavior;
    /**
     * Null until the first global layout, so getBehavior and getState reflect that until then.
     */
    public BottomSheetCoordinatorBehavior sheetBehavior;
    /**
     * Holds a callback given before the sheet behavior exists; only the last one set before the
     * first layout is kept.
     */
    public BottomSheetBehavior.BottomSheetCallback pendingCallback;

    public BottomSheetCoordinatorLayout(Context context) {
        super(context);
        setupDummyView();


    }


    @Override
    public void onGlobalLayout() {

        // Removing the listener first makes this setup run once per instance, so later layouts
        // don't add duplicate offset listeners or drag callbacks.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Requires this layout to be a direct child of a CoordinatorLayout whose behavior for it
        // is a BottomSheetCoordinatorBehavior; the DefaultBehavior annotation supplies one when
        // none is set.
        sheetBehavior = BottomSheetCoordinatorBehavior.behaviorOf(this);
        // Handover pending events
        if (pendingCallback != null) {
            sheetBehavior.setBottomSheetCallback(pendingCallback);
            pendingCallback = null;
        }

        // Setup AppBar position tracking
        AppBarLayout appBarLayout = findAppBarLayout();
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);
            // The cast requires the app bar's behavior to be an AppBarLayout.Behavior or a
            // subclass of it.
            appBarBehavior =
                    (AppBarLayout.Behavior) ((LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
            // Always allow dragging the app bar
            appBarBehavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return true;
                }
            });
        }

    }

    /**
     * While the sheet is not expanded, any app bar movement is undone by writing the stored offset
     * back; only in the expanded state is the new offset recorded. Example: stored 0, app bar
     * moved to -40 while collapsed, so it is reset to 0 and appBarOffset stays 0.
     */
    @Override public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == appBarOffset) return;

        // sheetBehavior is non-null here because this listener is registered only after
        // sheetBehavior has been assigned.
        if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            appBarBehavior.setTopAndBottomOffset(appBarOffset);
        } else {
            appBarOffset = verticalOffset;
        }
    }

    public int getAppBarOffset() {
        return appBarOffset;
    }

    /**
     * Before the first layout the callback is parked and handed over in onGlobalLayout; afterwards
     * it goes straight to the sheet behavior.
     */
    public void setBottomSheetCallback(BottomSheetBehavior.BottomSheetCallback callback) {

        if (sheetBehavior == null) {
            pendingCallback = callback;
        } else {
            sheetBehavior.setBottomSheetCallback(callback);
        }

    }

    @Nullable public BottomSheetBehavior<BottomSheetCoordinatorLayout> getBehavior() {
        return sheetBehavior;
    }

    /**
     * Checks direct children only and returns the first AppBarLayout found, or null if there is
     * none.
     */
    public AppBarLayout findAppBarLayout() {
        for (int i = 0; i < getChildCount(); i++) {
            View potentialAppBar = getChildAt(i);
            if (potentialAppBar instanceof AppBarLayout) {
                return (AppBarLayout) potentialAppBar;
            }
        }
        return null;
    }


    /**
     * Returns state of the bottom sheet or -1 if it's not found
     *
     * @return one of {@link com.google.android.material.bottomsheet.BottomSheetBehavior}'s
     */
    public int getState() {
        // -1 before the first layout; shouldHandleNested treats it like any unknown state and
        // returns false.
        if (sheetBehavior != null) {
            return sheetBehavior.getState();
        }
        return -1;
    }

    public BottomSheetCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupDummyView();
    }

    public BottomSheetCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupDummyView();
    }


    /**
     * The added view matches this layout's size and copies its elevation at construction time, so
     * later elevation changes are not followed. It exists so its DummyBehavior is reached by
     * CoordinatorLayout's nested-scroll dispatch to child behaviors.
     */
    public void setupDummyView() {
        View dummyView = new View(getContext());
        DummyBehavior<?> dummyBehavior = new DummyBehavior<>();

        ViewCompat.setElevation(dummyView, ViewCompat.getElevation(this));
        ViewCompat.setFitsSystemWindows(dummyView, false);

        LayoutParams dummyLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        dummyLayoutParams.setBehavior(dummyBehavior);
        addView(dummyView, dummyLayoutParams);

        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static class DummyBehavior<DummyView extends View> extends Behavior<DummyView> {

        public DummyBehavior() {
            super();
        }

        public DummyBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Collapsed, dragging and settling sheets always get the event. An expanded sheet gets it
         * only when the app bar is fully shown and the direction is not down. Every other state,
         * including -1, gets nothing. Example: expanded, offset 0, dy -15 is forwarded; expanded,
         * offset -40 is not.
         */
        public final boolean shouldHandleNested(BottomSheetCoordinatorLayout v, boolean directionDown) {
            switch (v.getState()) {
                case BottomSheetBehavior.STATE_COLLAPSED:
                case BottomSheetBehavior.STATE_DRAGGING:
                case BottomSheetBehavior.STATE_SETTLING:
                    return true;
                case BottomSheetBehavior.STATE_EXPANDED:
                    //noinspection SimplifiableIfStatement
                    if (v.getAppBarOffset() != 0 || directionDown) {
                        return false;
                    } else {
                        return true;
                    }
                default:
                    return false;
            }
        }

        @Override public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout,
                                                  @NonNull DummyView child, @NonNull View target, float velocityX, float velocityY) {
            Log.d("dev!", "nested_pre_fling");
            BottomSheetCoordinatorLayout sheetCoordinatorLayout = (BottomSheetCoordinatorLayout) coordinatorLayout;
            // A positive vertical velocity counts as downward, matching the positive-dy rule for
            // pre-scroll.
            boolean directionDown = velocityY > 0;
            if (shouldHandleNested(sheetCoordinatorLayout, directionDown)) {
                // getBehavior is non-null whenever shouldHandleNested returns true, since a
                // missing behavior gives state -1, which is rejected.
                return sheetCoordinatorLayout.getBehavior()
                        .onNestedPreFling(coordinatorLayout, sheetCoordinatorLayout, target, velocityX,
                                velocityY);
            }
            Log.d("dev!", "nested_pre_fling false");
            return false;
        }

        @Override public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                                @NonNull DummyView child, @NonNull View target, int dx, int dy, @NonNull int[] consumed) {
            Log.d("dev!", "nested_pre_scroll");
            BottomSheetCoordinatorLayout sheetCoordinatorLayout = (BottomSheetCoordinatorLayout) coordinatorLayout;
            if (shouldHandleNested(sheetCoordinatorLayout, dy > 0)) {
                // The sheet behavior may fill consumed, which tells the scrolling child how much
                // of dy it used; the event type is always treated as touch.
                sheetCoordinatorLayout.getBehavior()
                        .onNestedPreScroll(coordinatorLayout, sheetCoordinatorLayout, target, dx, dy,
                                consumed, ViewCompat.TYPE_TOUCH);
            }
        }

        @Override public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                                     @NonNull DummyView child, @NonNull View directTargetChild, @NonNull View target, int axes) {
            Log.d("dev!", "start_nested");
            BottomSheetCoordinatorLayout sheetCoordinatorLayout = (BottomSheetCoordinatorLayout) coordinatorLayout;
            // Direction is fixed to not-down here, so for an expanded sheet only the app bar
            // offset decides whether the sheet joins the nested scroll.
            if (shouldHandleNested(sheetCoordinatorLayout, false)) {
                Log.d("dev!", "start_nested start nested");
                return sheetCoordinatorLayout.getBehavior()
                        .onStartNestedScroll(coordinatorLayout, sheetCoordinatorLayout, directTargetChild,
                                target, axes, ViewCompat.TYPE_TOUCH);
            }
            Log.d("dev!", "start_nested false");
            return false;
        }

        @Override public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                                 @NonNull DummyView child, @NonNull View target) {
            Log.d("dev!", "nested_stop");
            BottomSheetCoordinatorLayout sheetCoordinatorLayout = (BottomSheetCoordinatorLayout) coordinatorLayout;
            // The check is made again at stop time, so it reflects the sheet state now rather than
            // when the scroll started.
            if (shouldHandleNested(sheetCoordinatorLayout, false)) {
                sheetCoordinatorLayout.getBehavior()
                        .onStopNestedScroll(coordinatorLayout, sheetCoordinatorLayout, target, ViewCompat.TYPE_TOUCH);
            }
        }
    }
}
