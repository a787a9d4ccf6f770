/*
 * Binds the select-transport layout to typed fields: the back button, the transport RecyclerView
 * and the plz_wait button under a ConstraintLayout root. inflate builds the layout and passes the
 * root to bind. bind looks the children up in a fixed order and builds the holder only when all
 * three exist. Otherwise it throws, naming the first id it could not find.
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
 * ViewBinding implementation for {@code R.layout.activity_select_transport}.
 *
 * @see SelectTransportBinding#inflate(LayoutInflater)
 * @see SelectTransportBinding#inflate(LayoutInflater, ViewGroup, boolean)
 * @see SelectTransportBinding#bind(View)
 */
public final class SelectTransportBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final RecyclerView transportList;

  @NonNull
  public final Button reloadButton;

  /**
   * Takes the views as they are; only bind checks that they exist.
   */
  public SelectTransportBinding(@NonNull ConstraintLayout rootView, @NonNull Button backButton,
      @NonNull RecyclerView transportList, @NonNull Button reloadButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.transportList = transportList;
    this.reloadButton = reloadButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectTransportBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the result is a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectTransportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Adding the root by hand after inflating with attach false keeps bind working on the layout
    // root rather than on the parent.
    View root = inflater.inflate(R.layout.activity_select_transport, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectTransportBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order decides which id is reported: if back and list_transport are both missing,
    // back is named.
    missingId: {
      id = R.id.back;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.list_transport;
      RecyclerView transportList = ViewBindings.findChildViewById(rootView, id);
      if (transportList == null) {
        break missingId;
      }

      id = R.id.plz_wait;
      Button reloadButton = ViewBindings.findChildViewById(rootView, id);
      if (reloadButton == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root fails with
      // ClassCastException.
      return new SelectTransportBinding((ConstraintLayout) rootView, backButton, transportList,
          reloadButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
