package ru.beltanix.SmartTransport.filter;

import static org.junit.Assert.assertEquals;

import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SquareRelativeLayoutTest {

    @Test
    public void measuresAsSquareOfTheLargerSide() {
        SquareRelativeLayout layout = new SquareRelativeLayout(RuntimeEnvironment.getApplication());
        layout.measure(MeasureSpec.makeMeasureSpec(120, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(120, layout.getMeasuredWidth());
        assertEquals(120, layout.getMeasuredHeight());
    }
}
