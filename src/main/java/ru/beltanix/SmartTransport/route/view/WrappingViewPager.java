package ru.beltanix.SmartTransport.route.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import ru.beltanix.SmartTransport.R;

/**
 * ViewPager inside a bottom sheet that sets the sheet's peek height from the current page's
 * trip_header view plus headerPadding. Each measure reads the parent's BottomSheetBehavior. When
 * the sheet is expanded the peek height is set at once. Otherwise the first measure sets it
 * directly, and later changes run as a 600 ms animation during which animating blocks further peek
 * updates. The pager is measured again after any change so it reflects the new peek height.
 */
public class WrappingViewPager extends ViewPager {

    /**
     * Cleared when an animation ends; while true, non-expanded measures skip all peek height work.
     */
    public Boolean animating = false;

    public WrappingViewPager(Context context) {
        super(context);
    }
    /**
     * True until the first non-expanded measure that sets the peek height directly.
     */
    public boolean initialLayout = true;

    public WrappingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The parent must be a CoordinatorLayout child with a BottomSheetBehavior, or from()
        // throws.
        var sheet = BottomSheetBehavior.from(
                (ViewGroup) getParent());

        if (sheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            int height = 0;
            if (getAdapter() != null) {
                // The adapter must be a FragmentPagerAdapter and the current page's fragment must
                // already have a view.
                var header = ((FragmentPagerAdapter) getAdapter()).getItem(getCurrentItem()).getView().findViewById(R.id.trip_header);
                if (header != null) {
                    // The header is measured at this pager's width with an unspecified height, so
                    // it reports its natural height. Example: natural 80 px with minimum height
                    // 120 gives 120.
                    header.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height = header.getMeasuredHeight();
                    if (height < getMinimumHeight()) {
                        height = getMinimumHeight();
                    }
                }
                // With no header the height stays 0, so the peek height becomes headerPadding
                // alone.
                sheet.setPeekHeight(height + headerPadding);
            }

        } else {

            if (!animating && getAdapter() != null) {
                int height = 0;
                var header = ((FragmentPagerAdapter) getAdapter()).getItem(getCurrentItem()).getView().findViewById(R.id.trip_header);
                if (header != null) {
                    header.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height = header.getMeasuredHeight();
                    if (height < getMinimumHeight()) {
                        height = getMinimumHeight();
                    }
                }
                // The first non-expanded measure, a missing header, or a header whose layout height
                // is 0, jumps straight to the target. Example: start 300, target 420, so delta is
                // 120 and peek height is 360 at interpolatedTime 0.5.
                if (!initialLayout && header != null && header.getLayoutParams().height != 0){
                    final int targetPeekHeight = height + headerPadding;
                    final int startPeekHeight = sheet.getPeekHeight();
                    final int delta = targetPeekHeight - startPeekHeight;
                    final boolean growing = delta > 0;
                    // Each frame sets the peek height partway between start and target and
                    // requests a layout, so the sheet follows the change.
                    final Animation animation = new Animation() {

                        @Override
                        public void applyTransformation(float interpolatedTime, Transformation t) {
                            // The last frame sets the exact target, because the int cast
                            // truncates; with delta 120 at 0.99 the step is 118.
                            if (interpolatedTime >= 1) {
                                sheet.setPeekHeight(targetPeekHeight);
                            } else {
                                int stepHeight = (int) (delta * interpolatedTime);
                                sheet.setPeekHeight(startPeekHeight + stepHeight);
                            }
                            requestLayout();
                        }

                        @Override
                        public boolean willChangeBounds() {
                            return true;
                        }
                    };
                    // adjustHeight runs before a growing animation and after a shrinking one.
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            animating = true;
                            if (growing){
                                adjustHeight(widthMeasureSpec);
                            }
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            animating = false;
                            if (!growing){
                                adjustHeight(widthMeasureSpec);
                            }
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    animation.setDuration(600);
                    startAnimation(animation);
                    // Set here as well because onAnimationStart only runs when the animation first
                    // draws, and a measure before then must not start a second animation.
                    animating = true;
                } else {
                    // Direct path: the peek height is set without animation, and initialLayout is
                    // cleared so later changes animate.
                    adjustHeight(widthMeasureSpec);
                    sheet.setPeekHeight(height + headerPadding);
                    initialLayout = false;
                }

            }

        }

        // Measures again so the pager reflects the peek height updated above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * Converts density-independent pixels with the display density and truncates. Example: 20 dp
     * at density 2.0 gives 40 px.
     */
    public final int dpToPx(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics()));
    }

    /**
     * Initialized after the ViewPager constructor returns, so getContext is available here.
     */
    public int headerPadding = dpToPx(20);

    public final void adjustHeight(int widthMeasureSpec){
    }
}
