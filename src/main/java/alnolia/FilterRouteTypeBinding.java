/*
 * Binds the three views of one route type section, which a merge layout adds straight into a
 * parent. A merge layout has no root of its own, so inflate adds the views to the parent and then
 * binds against the parent itself. As a result, rootView and getRoot return that parent, not a
 * view of the section.
 */
package alnolia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.beltanix.SmartTransport.R;

/**
 * View binding of the merge layout filter_route_type: the type's title, its switch and the
 * container for its route squares, inflated into the given parent.
 */
public final class FilterRouteTypeBinding implements ViewBinding {
    @NonNull
    public final View rootView;

    @NonNull
    public final TextView title;

    @NonNull
    public final SwitchCompat typeSwitch;

    @NonNull
    public final ViewGroup routesContainer;

    public FilterRouteTypeBinding(@NonNull View rootView, @NonNull TextView title,
                                  @NonNull SwitchCompat typeSwitch, @NonNull ViewGroup routesContainer) {
        this.rootView = rootView;
        this.title = title;
        this.typeSwitch = typeSwitch;
        this.routesContainer = routesContainer;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Both arguments are required: a merge layout cannot be inflated without a parent to attach
     * to.
     */
    @NonNull
    public static FilterRouteTypeBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // A merge layout: its views are added to parent straight away.
        inflater.inflate(R.layout.filter_route_type, parent);
        // The parent must not already hold views with these ids. The search returns the first
        // match in child order, so an earlier section's views would be bound instead.
        return bind(parent);
    }

    @NonNull
    public static FilterRouteTypeBinding bind(@NonNull View rootView) {
        // id holds the last id tried, so after a break it names the view that was not found.
        int id;
        missingId:
        {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.type_switch;
            SwitchCompat typeSwitch = ViewBindings.findChildViewById(rootView, id);
            if (typeSwitch == null) {
                break missingId;
            }
            id = R.id.routes_container;
            ViewGroup routesContainer = ViewBindings.findChildViewById(rootView, id);
            if (routesContainer == null) {
                break missingId;
            }
            // Unlike the other bindings there is no cast: the root is stored as the plain View it
            // was given.
            return new FilterRouteTypeBinding(rootView, title, typeSwitch, routesContainer);
        }
        // getResourceName gives the package:type/name form of the id for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
