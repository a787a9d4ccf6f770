/*
 * Gives typed access to the back button, a RecyclerView and a version TextView in one
 * activity_system_info layout. inflate creates the layout and hands the root to bind, which finds
 * each child by id in a fixed order and throws at the first one missing. A returned binding always
 * holds all three views, so callers can fill the list and version text without null checks.
 */
package alnolia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.beltanix.SmartTransport.R;

/**
 * View binding of activity_system_info: back button, id list and version line.
 */
public final class ActivitySystemInfoBinding implements ViewBinding {
    /**
     * Cast to LinearLayout in bind; another root type throws ClassCastException.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final View backButton;

    /**
     * Filled from the generic id recycler_view. The list gets no adapter here, so its contents
     * come from whoever uses this binding.
     */
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Filled from R.id.version_text, a TextView whose text is left to the caller.
     */
    @NonNull
    public final TextView versionText;

    public ActivitySystemInfoBinding(@NonNull LinearLayout rootView, @NonNull View backButton,
                                     @NonNull RecyclerView recyclerView, @NonNull TextView versionText) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.recyclerView = recyclerView;
        this.versionText = versionText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySystemInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySystemInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent lends the root its layout params but does not attach it; attachToParent true
        // with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_system_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySystemInfoBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // back_button is checked first, then recycler_view, then version_text; with the last
            // two both missing, recycler_view is the one reported.
            id = R.id.back_button;
            View backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.version_text;
            TextView versionText = ViewBindings.findChildViewById(rootView, id);
            if (versionText == null) {
                break missingId;
            }
            return new ActivitySystemInfoBinding((LinearLayout) rootView, backButton, recyclerView, versionText);
        }
        // Reached only through a break, so id always names the view that was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
