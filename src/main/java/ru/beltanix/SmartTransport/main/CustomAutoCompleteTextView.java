/*
 * A text field with autocomplete that can clear its own text each time its suggestion list closes.
 */
package ru.beltanix.SmartTransport.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class CustomAutoCompleteTextView extends AutoCompleteTextView {
    public CustomAutoCompleteTextView(Context context) {
        super(context);
    }
    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must be called explicitly, since no constructor does it; it replaces any dismiss listener
     * set earlier.
     */
    public void setupOnDismiss(){
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setText("");
            }
        });
    }

}
