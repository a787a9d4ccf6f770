/*
 * Holds typed references to the four children of activity_select_station_from under a
 * ConstraintLayout root. Both inflate variants build the tree and pass its root to bind. bind
 * resolves each child by id in a fixed order and throws, naming the first id that is absent. All
 * fields are final and set once, so a binding stays tied to one inflated tree.
 */
package alnolia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.beltanix.SmartTransport.R;

/**
 * ViewBinding implementation for {@code R.layout.activity_select_station_from}.
 *
 * @see SelectStationFromBinding#inflate(LayoutInflater)
 * @see SelectStationFromBinding#inflate(LayoutInflater, ViewGroup, boolean)
 * @see SelectStationFromBinding#bind(View)
 */
public final class SelectStationFromBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Looked up under id back, the same id SelectRouteBinding uses in its own layout.
   */
  @NonNull
  public final Button backButton;

  /**
   * Looked up under list_station_from.
   */
  @NonNull
  public final RecyclerView stationList;

  /**
   * Looked up under plz_wait but typed as Button. A plain TextView under that id in this layout
   * would make bind throw a ClassCastException.
   */
  @NonNull
  public final Button reloadButton;

  /**
   * Looked up under voiceSearch.
   */
  @NonNull
  public final Button speakButton;

  public SelectStationFromBinding(@NonNull ConstraintLayout rootView, @NonNull Button backButton,
      @NonNull RecyclerView stationList, @NonNull Button reloadButton,
      @NonNull Button speakButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.stationList = stationList;
    this.reloadButton = reloadButton;
    this.speakButton = speakButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectStationFromBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent works here only because attachToParent is false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectStationFromBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root. Attaching is done below by hand,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_select_station_from, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectStationFromBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.list_station_from;
      RecyclerView stationList = ViewBindings.findChildViewById(rootView, id);
      if (stationList == null) {
        break missingId;
      }

      id = R.id.plz_wait;
      Button reloadButton = ViewBindings.findChildViewById(rootView, id);
      if (reloadButton == null) {
        break missingId;
      }

      id = R.id.voiceSearch;
      Button speakButton = ViewBindings.findChildViewById(rootView, id);
      if (speakButton == null) {
        break missingId;
      }

      // Reached only when all four children were found. The cast requires the layout's top element
      // to be a ConstraintLayout.
      return new SelectStationFromBinding((ConstraintLayout) rootView, backButton, stationList,
          reloadButton, speakButton);
    }
    // The message carries the full resource name of the first child not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
