/*
 * Gives typed access to the nine child views of one activity_trip_detailed layout: back, expand,
 * nav and zoom controls, the osmdroid map, the title, the view pager and a custom bottom sheet
 * layout. inflate builds the layout and passes the root to bind. bind looks up each id in
 * alphabetical order and throws at the first one missing, so a returned binding always holds every
 * view. Wiring them together, such as pager pages or sheet behaviour, is left to the caller.
 */
package alnolia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import org.osmdroid.views.MapView;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.route.view.BottomSheetCoordinatorLayout;

/**
 * Binding for activity_trip_detailed: the map of a trip under a title bar, and the bottom sheet
 * that pages through the trip cards.
 */
public final class ActivityTripDetailedBinding implements ViewBinding {
  /**
   * Cast to CoordinatorLayout in bind; a root of another type throws ClassCastException.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * Typed as BottomSheetCoordinatorLayout, so callers can use that class's own methods on it
   * without a cast.
   */
  @NonNull
  public final BottomSheetCoordinatorLayout bottomSheetBar;

  /**
   * Filled from R.id.expand_btn.
   */
  @NonNull
  public final ImageView expandBtn;

  /**
   * Filled from R.id.map, the osmdroid MapView. Any lifecycle calls the map needs stay with the
   * screen that holds this binding.
   */
  @NonNull
  public final MapView map;

  @NonNull
  public final ImageView navButton;

  @NonNull
  public final TextView title;

  /**
   * Only the reference is kept here. Its adapter and the pages it shows are set by the caller.
   */
  @NonNull
  public final ViewPager viewpager;

  /**
   * Both zoom buttons are TextViews here, where the pick-station layout types them as plain View.
   */
  @NonNull
  public final TextView zoomInButton;

  @NonNull
  public final TextView zoomOutButton;

  public ActivityTripDetailedBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView backButton, @NonNull BottomSheetCoordinatorLayout bottomSheetBar,
      @NonNull ImageView expandBtn, @NonNull MapView map, @NonNull ImageView navButton,
      @NonNull TextView title, @NonNull ViewPager viewpager, @NonNull TextView zoomInButton,
      @NonNull TextView zoomOutButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bottomSheetBar = bottomSheetBar;
    this.expandBtn = expandBtn;
    this.map = map;
    this.navButton = navButton;
    this.title = title;
    this.viewpager = viewpager;
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTripDetailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTripDetailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent gives the root that parent's layout params, and attaching is
    // done by hand below. attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_trip_detailed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTripDetailedBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block with id still naming the view it was looking for.
    missingId: {
      // Ids are checked in alphabetical order. If expand_btn and map are both missing, the break
      // happens at expand_btn, and that is the only id named.
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_bar;
      BottomSheetCoordinatorLayout bottomSheetBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetBar == null) {
        break missingId;
      }

      id = R.id.expand_btn;
      ImageView expandBtn = ViewBindings.findChildViewById(rootView, id);
      if (expandBtn == null) {
        break missingId;
      }

      id = R.id.map;
      MapView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.navButton;
      ImageView navButton = ViewBindings.findChildViewById(rootView, id);
      if (navButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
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

      return new ActivityTripDetailedBinding((CoordinatorLayout) rootView, backButton,
          bottomSheetBar, expandBtn, map, navButton, title, viewpager, zoomInButton, zoomOutButton);
    }
    // Only a break reaches this line, so id is always a missing view, and getResourceName turns it
    // into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
