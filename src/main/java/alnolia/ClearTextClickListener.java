/*
 * Click listener that, on every click, passes an empty string to a() on the
 * PlaceAutocompleteFragment it was built with.
 */
package alnolia;

import android.view.View;

import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;

public final class ClearTextClickListener implements View.OnClickListener {

    public final PlaceAutocompleteFragment fragment;

    public ClearTextClickListener(PlaceAutocompleteFragment autocompleteFragment) {
        this.fragment = autocompleteFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.a("");
    }

}
