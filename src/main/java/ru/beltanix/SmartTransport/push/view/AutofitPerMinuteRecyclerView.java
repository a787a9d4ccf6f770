/*
 * Reads the platform android:spacing attribute from XML on top of the base attributes and keeps it
 * in minuteSpacing as whole dp, rounded down from the pixel size; without attributes the value
 * stays 0.
 */
package ru.beltanix.SmartTransport.push.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import ru.beltanix.SmartTransport.filter.AutofitRecyclerView;

public class AutofitPerMinuteRecyclerView extends AutofitRecyclerView {
    public int minuteSpacing = 0;
    public AutofitPerMinuteRecyclerView(Context context) {
        super(context);
    }

    public AutofitPerMinuteRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutofitPerMinuteRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initAttributes(Context context, AttributeSet attrs) {
        super.initAttributes(context, attrs);
        if (attrs != null) {
            int[] attrsArray = new int[] { android.R.attr.spacing };

            TypedArray typedArray = context.obtainStyledAttributes(attrs, attrsArray);
            // A missing attribute yields 0.
            int spacing = typedArray.getDimensionPixelSize(0, 0);
            // spacing in dp
            spacing = (int) Math.floor(spacing / context.getResources().getDisplayMetrics().density);
            minuteSpacing = spacing;

            typedArray.recycle();
        }
    }
}
