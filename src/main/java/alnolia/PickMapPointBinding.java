/*
 * Holds the views of the point picker screen so its activity can use them without lookups. inflate
 * builds activity_pick_point and passes the root to bind. bind looks up the six children in a
 * fixed order and throws, naming the first one that is absent. getRoot gives the RelativeLayout to
 * set as content.
 */
package alnolia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.osmdroid.views.MapView;

import ru.beltanix.SmartTransport.R;

/**
 * Binding for activity_pick_point: the map whose centre is the picked point, its zoom and
 * location buttons, and the done and back buttons.
 */
public final class PickMapPointBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView doneButton;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final ImageView navButton;

  @NonNull
  public final TextView zoomInButton;

  @NonNull
  public final TextView zoomOutButton;

  public PickMapPointBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backButton,
      @NonNull TextView doneButton, @NonNull MapView mapView, @NonNull ImageView navButton,
      @NonNull TextView zoomInButton, @NonNull TextView zoomOutButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.doneButton = doneButton;
    this.mapView = mapView;
    this.navButton = navButton;
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickMapPointBinding inflate(@NonNull LayoutInflater inflater) {
    // This single-argument form inflates with no parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PickMapPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attach false, so bind sees a detached root. Attaching, when asked for,
    // is done by hand just after and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_pick_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickMapPointBinding bind(@NonNull View rootView) {
    // Holds the id being searched, so the exception after the block can name the view that was
    // absent.
    int id;
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        // Jumps past the return to the throw below; each later check works the same way.
        break missingId;
      }

      id = R.id.select_point_btn;
      TextView doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.map;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.navButton;
      ImageView navButton = ViewBindings.findChildViewById(rootView, id);
      if (navButton == null) {
        break missingId;
      }

      id = R.id.zoomInButton;
      TextView zoomInButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomInButton == null) {
        break missingId;
      }

      id = R.id.zoomOutButton;
      TextView zoomOutButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomOutButton == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout, matching the type of the field.
      return new PickMapPointBinding((RelativeLayout) rootView, backButton, doneButton, mapView,
          navButton, zoomInButton, zoomOutButton);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
