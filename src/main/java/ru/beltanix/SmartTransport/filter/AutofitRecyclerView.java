/*
 * Reads columnWidth from XML once in each constructor, then sets the grid's span count again after
 * every measure pass from the width just measured. The code-only constructor leaves columnWidth at
 * -1, which turns the resizing off until the public field is set.
 */
package ru.beltanix.SmartTransport.filter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid list whose column count follows its width: with android:columnWidth set, a
 * GridLayoutManager gets as many columns as fit (at least one) on each measure.
 */
public class AutofitRecyclerView extends RecyclerView {
    /**
     * -1 means unset; onMeasure skips any value of 0 or less.
     */
    public int columnWidth = -1;

    public AutofitRecyclerView(@NonNull Context context) {
        super(context);
        initAttributes(context, null);
    }

    public AutofitRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public AutofitRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Only one attribute is requested, so index 0 of the typed array is columnWidth.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.columnWidth });
            // Converts a dp or sp value to whole pixels; when the attribute is missing the default
            // -1 is returned.
            columnWidth = typedArray.getDimensionPixelSize(0, -1);
            // The typed array must be released after reading.
            typedArray.recycle();
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // super runs first so getMeasuredWidth holds this pass's width.
        super.onMeasure(widthSpec, heightSpec);
        if (columnWidth > 0 && getLayoutManager() instanceof GridLayoutManager) {
            // Integer division rounds down: 1080 px with 300 px columns gives 3; a width under one
            // column gives 0, which is raised to 1.
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            ((GridLayoutManager) getLayoutManager()).setSpanCount(spanCount);
        }
    }
}
