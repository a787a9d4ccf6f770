/*
 * Lets the spinner shrink to fit the item that is currently selected. onMeasure first measures as
 * usual, then measures the selected view on its own and narrows the result.
 */
package ru.beltanix.SmartTransport.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner as wide as its selected item, where a plain one takes the width of its widest item.
 */
public class DynamicWidthSpinner extends AppCompatSpinner {

    public DynamicWidthSpinner(Context context) {
        super(context);
    }

    public DynamicWidthSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View selected = getSelectedView();
        // A fixed width is kept; before the first layout there is no selected view to measure.
        if (selected == null || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY)
            return;
        // UNSPECIFIED in both dimensions lets the selected view report its natural size, with no
        // limit from the spinner.
        selected.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = selected.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        // The width can only shrink. A 120 px item with 8 px padding on each side gives 136 px, so
        // a 300 px measure becomes 136 px while a 100 px one stays 100 px.
        setMeasuredDimension(Math.min(width, getMeasuredWidth()), getMeasuredHeight());
    }
}
