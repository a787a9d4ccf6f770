/*
 * Holds typed references to the four children of activity_search_station under a LinearLayout
 * root. The one-argument inflate creates a detached tree, and the three-argument one can add the
 * tree to a parent. Both end in bind, which resolves every child by id and throws, naming the
 * first id it did not find.
 */
package alnolia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.beltanix.SmartTransport.R;

/**
 * Binding for activity_search_station: the station name field and the list of matches.
 */
public final class SearchAndPickStationBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Looked up under id back_button.
   */
  @NonNull
  public final ImageView closeButton;

  /**
   * Looked up under recycler_view.
   */
  @NonNull
  public final RecyclerView resultsList;

  /**
   * Looked up under key_word_input.
   */
  @NonNull
  public final EditText searchInput;

  /**
   * Looked up under title.
   */
  @NonNull
  public final TextView titleText;

  public SearchAndPickStationBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton,
      @NonNull RecyclerView resultsList, @NonNull EditText searchInput,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.resultsList = resultsList;
    this.searchInput = searchInput;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchAndPickStationBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent works here only because attachToParent is false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchAndPickStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root. Attaching is done below by hand,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_search_station, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchAndPickStationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView resultsList = ViewBindings.findChildViewById(rootView, id);
      if (resultsList == null) {
        break missingId;
      }

      id = R.id.key_word_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout, so bind fails with a ClassCastException when given a
      // root of another type.
      return new SearchAndPickStationBinding((LinearLayout) rootView, closeButton, resultsList,
          searchInput, titleText);
    }
    // The message carries the full resource name of the first child not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
