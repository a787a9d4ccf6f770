/*
 * Holds typed references to the four children of activity_select_route under a ConstraintLayout
 * root. Both inflate variants build the tree and pass its root to bind. bind resolves each child
 * by id in a fixed order and throws, naming the first id that is absent. All fields are final and
 * set once, so a binding stays tied to one inflated tree.
 */
package alnolia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.beltanix.SmartTransport.R;

/**
 * ViewBinding implementation for {@code R.layout.activity_select_route}.
 *
 * @see SelectRouteBinding#inflate(LayoutInflater)
 * @see SelectRouteBinding#inflate(LayoutInflater, ViewGroup, boolean)
 * @see SelectRouteBinding#bind(View)
 */
public final class SelectRouteBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Looked up under id back.
   */
  @NonNull
  public final Button backButton;

  /**
   * Looked up under list_route.
   */
  @NonNull
  public final RecyclerView routeList;

  /**
   * Looked up under plz_wait as a TextView. SelectStationFromBinding reads the same id as a
   * Button, so each layout's view must fit its own binding's type.
   */
  @NonNull
  public final TextView statusText;

  /**
   * Looked up under voiceSearch.
   */
  @NonNull
  public final Button speakButton;

  public SelectRouteBinding(@NonNull ConstraintLayout rootView, @NonNull Button backButton,
      @NonNull RecyclerView routeList, @NonNull TextView statusText, @NonNull Button speakButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.routeList = routeList;
    this.statusText = statusText;
    this.speakButton = speakButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectRouteBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent works here only because attachToParent is false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root. Attaching is done below by hand,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_select_route, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectRouteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.list_route;
      RecyclerView routeList = ViewBindings.findChildViewById(rootView, id);
      if (routeList == null) {
        break missingId;
      }

      id = R.id.plz_wait;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.voiceSearch;
      Button speakButton = ViewBindings.findChildViewById(rootView, id);
      if (speakButton == null) {
        break missingId;
      }

      // Reached only when all four children were found. The cast requires the layout's top element
      // to be a ConstraintLayout.
      return new SelectRouteBinding((ConstraintLayout) rootView, backButton, routeList, statusText,
          speakButton);
    }
    // The message carries the full resource name of the first child not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
