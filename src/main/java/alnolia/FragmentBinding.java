/*
 * Gives typed access to the city list screen's views. inflate creates the layout and passes its
 * root to bind. bind finds the list, the search field and the toolbar by id, and throws with the
 * id's name as soon as one is absent. A layout that drops or renames one of these views therefore
 * fails when the binding is created, not when the view is first used.
 */
package alnolia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.beltanix.SmartTransport.R;

/**
 * View binding of the city list fragment (fragment_city_list): toolbar, search field and list.
 */
public final class FragmentBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ListView cityList;

    @NonNull
    public final EditText searchField;

    @NonNull
    public final Toolbar toolbar;

    public FragmentBinding(@NonNull LinearLayout rootView, @NonNull ListView cityList,
                           @NonNull EditText searchField, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.cityList = cityList;
        this.searchField = searchField;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * There is no overload without a parent here. Callers always pass parent and attachToParent,
     * and parent must be non-null when attachToParent is true.
     */
    @NonNull
    public static FragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached so that bind receives the layout's root rather than the parent; the
        // addView below attaches it when asked.
        View root = inflater.inflate(R.layout.fragment_city_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBinding bind(@NonNull View rootView) {
        // id holds the last id tried, so after a break it names the view that was not found.
        int id;
        missingId:
        {
            id = R.id.city_list;
            ListView cityList = ViewBindings.findChildViewById(rootView, id);
            if (cityList == null) {
                break missingId;
            }
            id = R.id.search_field;
            EditText searchField = ViewBindings.findChildViewById(rootView, id);
            if (searchField == null) {
                break missingId;
            }
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // The root must be this layout's LinearLayout; any other type fails this cast with a
            // ClassCastException.
            return new FragmentBinding((LinearLayout) rootView, cityList, searchField, toolbar);
        }
        // Reached only through a break; getResourceName turns the id into its package:type/name
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
