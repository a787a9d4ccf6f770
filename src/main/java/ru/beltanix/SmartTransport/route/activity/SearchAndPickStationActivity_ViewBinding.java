/*
 * Binds the station search-and-pick activity to its layout. The keyword input, the result list and
 * the title become activity fields, and a click on the back button calls onViewClicked. unbind
 * nulls those fields and clears the back button's listener, and a second call throws.
 */
package ru.beltanix.SmartTransport.route.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import alnolia.BindingClickListener;
import alnolia.BindingUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import ru.beltanix.SmartTransport.R;

public class SearchAndPickStationActivity_ViewBinding implements Unbinder {
    public SearchAndPickStationActivity target;

    /**
     * The only view with a listener; held so unbind can remove it.
     */
    public View backButtonView;

    @UiThread
    public SearchAndPickStationActivity_ViewBinding(final SearchAndPickStationActivity target, android.view.View source) {
        this.target = target;

        // The keyword input is bound as an EditText with no listener here, so any text handling is
        // set up by the activity.
        target.keyWordInput = BindingUtils.findRequiredViewAsType(source, R.id.key_word_input, "field 'keyWordInput'", EditText.class);
        target.recyclerView = BindingUtils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.title = BindingUtils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        View view;
        // The back button's click is routed to onViewClicked, not to a method named after the
        // button.
        view = BindingUtils.findRequiredView(source, R.id.back_button, "method 'onViewClicked'");
        backButtonView = view;
        view.setOnClickListener(new BindingClickListener() {
            @Override
            public void onViewClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchAndPickStationActivity target = this.target;
        // target being null marks a completed unbind, so a repeat call throws before touching
        // backButtonView.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.keyWordInput = null;
        target.recyclerView = null;
        target.title = null;

        // Clearing the listener drops the captured reference from the button back to the activity.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
