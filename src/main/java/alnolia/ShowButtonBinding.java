/*
 * Wraps a layout whose root is itself a TextView. There are no children to look up, so bind only
 * casts the root and checks no ids.
 */
package alnolia;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of show_button, the "show on map" button included as show_btn.
 */
public final class ShowButtonBinding implements ViewBinding {
    @NonNull
    public final TextView rootView;

    public ShowButtonBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ShowButtonBinding bind(@NonNull View rootView) {
        // A root that is not a TextView fails here with ClassCastException, not with a
        // missing-view error.
        return new ShowButtonBinding((TextView) rootView);
    }
}
