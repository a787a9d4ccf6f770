/*
 * Binds the place autocomplete activity to its layout. The address query field, the result list
 * and the title become activity fields, and the back button's click calls onBackButtonClicked.
 * Only the back button is kept here for unbind, which clears the three fields and the listener and
 * throws if it is called twice.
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

public class PlaceAutoCompleteActivity_ViewBinding implements Unbinder {
    public PlaceAutoCompleteActivity target;

    /**
     * The only view with a listener; kept so unbind can clear it.
     */
    public View backButtonView;

    @UiThread
    public PlaceAutoCompleteActivity_ViewBinding(final PlaceAutoCompleteActivity target, android.view.View source) {
        this.target = target;

        // addressQuery is bound as an EditText and gets no listener here, so any text watching is
        // set up by the activity itself.
        target.addressQuery = BindingUtils.findRequiredViewAsType(source, R.id.address_query, "field 'addressQuery'", EditText.class);
        target.recyclerView = BindingUtils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.title = BindingUtils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        View view;
        view = BindingUtils.findRequiredView(source, R.id.back_button, "method 'onBackButtonClicked'");
        backButtonView = view;
        view.setOnClickListener(new BindingClickListener() {
            @Override
            public void onViewClick(View v) {
                target.onBackButtonClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PlaceAutoCompleteActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.addressQuery = null;
        target.recyclerView = null;
        target.title = null;

        // Clearing the listener drops the captured reference from the button back to the activity.
        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
