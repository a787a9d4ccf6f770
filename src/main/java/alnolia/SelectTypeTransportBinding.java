/*
 * Holds typed references to the views of the type-of-transport selection layout. It is created by
 * inflating that layout, or by binding an already inflated root view. bind looks up each required
 * child by id and fails with the first id that is missing, so a successful binding always has
 * every field set.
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
 * ViewBinding implementation for {@code R.layout.activity_select_type_transport}.
 *
 * @see SelectTypeTransportBinding#inflate(LayoutInflater)
 * @see SelectTypeTransportBinding#inflate(LayoutInflater, ViewGroup, boolean)
 * @see SelectTypeTransportBinding#bind(View)
 */
public final class SelectTypeTransportBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button backButton;

  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final RecyclerView typeList;

  @NonNull
  public final Button waitButton;

  @NonNull
  public final TextView choiceText;

  public SelectTypeTransportBinding(@NonNull ConstraintLayout rootView, @NonNull Button backButton,
      @NonNull ConstraintLayout rootContainer, @NonNull RecyclerView typeList,
      @NonNull Button waitButton, @NonNull TextView choiceText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.rootContainer = rootContainer;
    this.typeList = typeList;
    this.waitButton = waitButton;
    this.choiceText = choiceText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectTypeTransportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectTypeTransportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so that parent can still supply layout parameters. It then adds
    // the root manually when asked; attachToParent true therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_select_type_transport, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectTypeTransportBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still holding the missing view's id, which the code
    // after the block uses in its error message.
    missingId: {
      id = R.id.back;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // The root itself doubles as rootContainer, so the root view must be a ConstraintLayout or
      // this cast fails.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.list_type_transport;
      RecyclerView typeList = ViewBindings.findChildViewById(rootView, id);
      if (typeList == null) {
        break missingId;
      }

      id = R.id.plz_wait;
      Button waitButton = ViewBindings.findChildViewById(rootView, id);
      if (waitButton == null) {
        break missingId;
      }

      id = R.id.text_choice_type_transport;
      TextView choiceText = ViewBindings.findChildViewById(rootView, id);
      if (choiceText == null) {
        break missingId;
      }

      return new SelectTypeTransportBinding((ConstraintLayout) rootView, backButton, rootContainer,
          typeList, waitButton, choiceText);
    }
    // Reports the missing view by resource name, for example its full package-qualified id name,
    // rather than by raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
