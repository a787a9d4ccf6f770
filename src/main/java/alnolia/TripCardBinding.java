/*
 * Binds fragment_trip_card under a RelativeLayout root. bind finds both feedback TextViews and the
 * CustomNestedScroll, and builds the holder only when all three exist. Otherwise it throws an
 * exception naming the first id not found. Unlike the other bindings, this class offers only the
 * inflate that takes a parent and an attach flag.
 */
package alnolia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.route.view.CustomNestedScroll;

/**
 * Binding for fragment_trip_card, one trip in the bottom sheet: the scrolling card and the two
 * "report an error" buttons, one inside the scrolled content and one fixed below it.
 */
public final class TripCardBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView feedbackButton;

  @NonNull
  public final TextView scrollFeedbackButton;

  @NonNull
  public final CustomNestedScroll scrollView;

  /**
   * Keeps the views as passed; bind is the only path that checks them.
   */
  public TripCardBinding(@NonNull RelativeLayout rootView, @NonNull TextView feedbackButton,
      @NonNull TextView scrollFeedbackButton, @NonNull CustomNestedScroll scrollView) {
    this.rootView = rootView;
    this.feedbackButton = feedbackButton;
    this.scrollFeedbackButton = scrollFeedbackButton;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * There is no one-argument overload, so callers always state a parent and whether to attach.
   */
  @NonNull
  public static TripCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaches by hand after inflating with attach false, so bind always receives the layout root.
    View root = inflater.inflate(R.layout.fragment_trip_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripCardBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups sets which id the error names: if both feedback views are missing,
    // feedback_button is reported.
    missingId: {
      id = R.id.feedback_button;
      TextView feedbackButton = ViewBindings.findChildViewById(rootView, id);
      if (feedbackButton == null) {
        break missingId;
      }

      id = R.id.scroll_feedback_button;
      TextView scrollFeedbackButton = ViewBindings.findChildViewById(rootView, id);
      if (scrollFeedbackButton == null) {
        break missingId;
      }

      id = R.id.scrollView;
      CustomNestedScroll scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Throws ClassCastException instead if the layout root is not a RelativeLayout.
      return new TripCardBinding((RelativeLayout) rootView, feedbackButton, scrollFeedbackButton,
          scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
