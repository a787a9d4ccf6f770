/*
 * Binds the views of the activity_menu_fav_routes layout to typed fields. inflate builds the view
 * tree and passes its root to bind, which looks up each required child by id and fails at once if
 * any is absent. The show_btn child is wrapped in its own ShowButtonBinding rather than kept as a
 * plain view.
 */
package alnolia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.beltanix.SmartTransport.R;

public final class ActivityMenuFavRoutesBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final ShowButtonBinding showBtn;

    public ActivityMenuFavRoutesBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView backButton,
            @NonNull FrameLayout contentFrame,
            @NonNull ShowButtonBinding showBtn
    ) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.contentFrame = contentFrame;
        this.showBtn = showBtn;
    }


    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMenuFavRoutesBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout parameters from a container and is
        // not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMenuFavRoutesBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is passed as false so that parent only supplies layout parameters. When
        // attachToParent is true, parent must be non-null, because addView is then called on it.
        View root = inflater.inflate(R.layout.activity_menu_fav_routes, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMenuFavRoutesBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so a missing view leaves the labelled block with id still
        // holding that first missing id, and the exception message names it. rootView must be a
        // LinearLayout or the cast below throws ClassCastException.
        int id;
        missingId:
        {
            id = R.id.back_button;
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton != null) {
                id = R.id.fragment_container;
                FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
                if (contentFrame != null) {
                    id = R.id.show_btn;
                    View showBtn = ViewBindings.findChildViewById(rootView, id);
                    if (showBtn != null) {
                        ShowButtonBinding showBtnBinding = ShowButtonBinding.bind(showBtn);
                        return new ActivityMenuFavRoutesBinding((LinearLayout) rootView, backButton,
                                contentFrame, showBtnBinding);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
