/*
 * Holds direct references to the trip planner's views so callers skip repeated lookups. inflate
 * builds the layout and hands its root to bind. bind looks up each required view by id and either
 * returns a binding holding all six or throws. The order of the lookups decides which id the
 * exception names when several are absent.
 */
package alnolia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.beltanix.SmartTransport.R;

/**
 * Binding for activity_create_route, the trip planner: the two point labels, the swap and back
 * buttons, the trip list and its progress bar.
 */
public final class CreateRouteBinding implements ViewBinding {
  /**
   * The inflated layout's root, which getRoot returns.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView fromText;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A TextView that acts as the swap control, bound to the change_btn id.
   */
  @NonNull
  public final TextView swapButton;

  @NonNull
  public final TextView toText;

  @NonNull
  public final RecyclerView tripList;

  /**
   * Stores the views as given, with no checks of its own; bind is the path that guarantees none of
   * them is null.
   */
  public CreateRouteBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton,
      @NonNull TextView fromText, @NonNull ProgressBar progressBar, @NonNull TextView swapButton,
      @NonNull TextView toText, @NonNull RecyclerView tripList) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.fromText = fromText;
    this.progressBar = progressBar;
    this.swapButton = swapButton;
    this.toText = toText;
    this.tripList = tripList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout parameters are not resolved against any
   * container.
   */
  @NonNull
  public static CreateRouteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the view by hand, so bind receives the layout's root, not
    // the parent. A parent is required whenever attachToParent is true, because addView is called
    // on it.
    View root = inflater.inflate(R.layout.activity_create_route, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be this layout's LinearLayout root; any other root type fails the cast at
   * construction with a ClassCastException.
   */
  @NonNull
  public static CreateRouteBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so after a break it names the view that was not found.
    int id;
    // Any failed lookup breaks out of this block to the throw below, skipping the rest of the
    // lookups.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.route_from;
      TextView fromText = ViewBindings.findChildViewById(rootView, id);
      if (fromText == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.change_btn;
      TextView swapButton = ViewBindings.findChildViewById(rootView, id);
      if (swapButton == null) {
        break missingId;
      }

      id = R.id.route_to;
      TextView toText = ViewBindings.findChildViewById(rootView, id);
      if (toText == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView tripList = ViewBindings.findChildViewById(rootView, id);
      if (tripList == null) {
        break missingId;
      }

      // Reached only when all six lookups found their view.
      return new CreateRouteBinding((LinearLayout) rootView, backButton, fromText, progressBar,
          swapButton, toText, tripList);
    }
    // getResourceName turns the int id into its package:type/name form, which the message below
    // shows.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
