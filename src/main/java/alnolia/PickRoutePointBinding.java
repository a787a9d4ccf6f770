/*
 * Gives the route point screen direct fields for its title, its back button and the address,
 * location, map and station buttons. inflate creates activity_pick_route_point and delegates to
 * bind. bind checks the six children one after another and throws NullPointerException naming the
 * first id it cannot find. getRoot returns the root as a LinearLayout.
 */
package alnolia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.beltanix.SmartTransport.R;

/**
 * Binding for activity_pick_route_point: the title and the four ways to give a route point.
 */
public final class PickRoutePointBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView addressButton;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView locationButton;

  @NonNull
  public final TextView mapButton;

  @NonNull
  public final TextView stationButton;

  @NonNull
  public final TextView titleText;

  public PickRoutePointBinding(@NonNull LinearLayout rootView, @NonNull TextView addressButton,
      @NonNull ImageView backButton, @NonNull TextView locationButton, @NonNull TextView mapButton,
      @NonNull TextView stationButton, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.addressButton = addressButton;
    this.backButton = backButton;
    this.locationButton = locationButton;
    this.mapButton = mapButton;
    this.stationButton = stationButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickRoutePointBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root comes back detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PickRoutePointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pick_route_point, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true. addView runs before bind, so the
      // root stays attached even if bind then throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickRoutePointBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after the labelled block it holds the id of the child that was
    // missing.
    int id;
    missingId: {
      id = R.id.input_address_btn;
      TextView addressButton = ViewBindings.findChildViewById(rootView, id);
      if (addressButton == null) {
        // break leaves the block and skips the constructor call; the same applies to each
        // following check.
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.my_location_btn;
      TextView locationButton = ViewBindings.findChildViewById(rootView, id);
      if (locationButton == null) {
        break missingId;
      }

      id = R.id.show_on_map_btn;
      TextView mapButton = ViewBindings.findChildViewById(rootView, id);
      if (mapButton == null) {
        break missingId;
      }

      id = R.id.find_station_btn;
      TextView stationButton = ViewBindings.findChildViewById(rootView, id);
      if (stationButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the root cast requires the layout's top view
      // to be a LinearLayout.
      return new PickRoutePointBinding((LinearLayout) rootView, addressButton, backButton,
          locationButton, mapButton, stationButton, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
