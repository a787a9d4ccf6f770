/*
 * Binds a MainFragment's map screen to its fields: the toolbar, the bottom sheets, the map, the
 * spinner, the search field and a row of buttons. Eleven of those views get a click listener whose
 * doClick calls a matching no-argument handler on the fragment. Each clickable view is also stored
 * in a view field of this class, so unbind can remove its listener. unbind then clears every field
 * it set on the fragment and on itself. It must follow the constructor and may be called only
 * once, since target becomes null and a second call throws.
 */
package ru.beltanix.SmartTransport.main;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import alnolia.DebouncingOnClickListener;
import alnolia.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import org.osmdroid.views.MapView;

import ru.beltanix.SmartTransport.R;

public class MainFragment_ViewBinding implements Unbinder {
  /**
   * This is non-null from construction until unbind. That makes it the guard against releasing the
   * bindings twice.
   */
  public MainFragment target;

  /**
   * This field and the ten view fields below it hold the clickable views. They let unbind reach
   * those views after the fragment's own fields are cleared.
   */
  public View viewNavButton;

  public View viewFilterButton;

  public View viewFavButton;

  public View viewZoomInButton;

  public View viewZoomOutButton;

  public View viewExpandBtn;

  public View viewMainMenu;

  public View viewLightsButton;

  public View viewDrawType;

  public View viewSearch;

  public View viewCloseSearch;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    // This variable is reused for each clickable lookup. After every assignment it is copied into
    // the matching view field before the next lookup overwrites it.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", LinearLayout.class);
    target.bottomSheetStation = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_station, "field 'bottomSheetStation'", LinearLayout.class);
    target.bottomSheetStationWhite = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_station_white, "field 'bottomSheetStationWhite'", FrameLayout.class);
    // Each handler binding follows one pattern: look up the view once, cast it into the typed
    // fragment field, store it for unbind, and attach a listener. A handler named here must exist
    // on MainFragment as a public no-argument method, or this class will not compile.
    target.navButton = Utils.castView(view = Utils.findRequiredView(source, R.id.navButton, "field 'navButton' and method 'onNavClick'"), R.id.navButton, "field 'navButton'", ImageButton.class);
    viewNavButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavClick();
      }
    });
    target.filterButton = Utils.castView(view = Utils.findRequiredView(source, R.id.filterButton, "field 'filterButton' and method 'onFilterClick'"), R.id.filterButton, "field 'filterButton'", ImageButton.class);
    viewFilterButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFilterClick();
      }
    });
    target.favButton = Utils.castView(view = Utils.findRequiredView(source, R.id.favButton, "field 'favButton' and method 'onFavClick'"), R.id.favButton, "field 'favButton'", ImageButton.class);
    viewFavButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFavClick();
      }
    });
    target.zoomInButton = Utils.castView(view = Utils.findRequiredView(source, R.id.zoomInButton, "field 'zoomInButton' and method 'onZoomInClick'"), R.id.zoomInButton, "field 'zoomInButton'", ImageButton.class);
    viewZoomInButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onZoomInClick();
      }
    });
    target.zoomOutButton = Utils.castView(view = Utils.findRequiredView(source, R.id.zoomOutButton, "field 'zoomOutButton' and method 'onZoomOutClick'"), R.id.zoomOutButton, "field 'zoomOutButton'", ImageButton.class);
    viewZoomOutButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onZoomOutClick();
      }
    });
    // The id expand_btn is bound to the expandButton field as an ImageView rather than an
    // ImageButton. Its view is stored as viewExpandBtn.
    target.expandButton = Utils.castView(view = Utils.findRequiredView(source, R.id.expand_btn, "field 'expandButton' and method 'onExpandBtnClick'"), R.id.expand_btn, "field 'expandButton'", ImageView.class);
    viewExpandBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExpandBtnClick();
      }
    });
    // CustomAutoCompleteTextView comes from this same package. The view in the layout under
    // et_search has to be of that type for the typed lookup to work.
    target.searchTextView = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'searchTextView'", CustomAutoCompleteTextView.class);
    // The map is an osmdroid MapView. It is bound with a typed lookup only, and no listener is
    // attached.
    target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", MapView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinnerMenu, "field 'spinner'", Spinner.class);
    target.mainMenuButton = Utils.castView(view = Utils.findRequiredView(source, R.id.main_menu, "field 'mainMenuButton' and method 'onMainMenuClick'"), R.id.main_menu, "field 'mainMenuButton'", ImageButton.class);
    viewMainMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMainMenuClick();
      }
    });
    target.lightsButton = Utils.castView(view = Utils.findRequiredView(source, R.id.lightsButton, "field 'lightsButton' and method 'onLightButtonClick'"), R.id.lightsButton, "field 'lightsButton'", ImageButton.class);
    viewLightsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLightButtonClick();
      }
    });
    // The button under btDrawType is stored as typeButton and calls onTypeChangeClick. typeText,
    // bound next, is a separate Button with no listener attached here.
    target.typeButton = Utils.castView(view = Utils.findRequiredView(source, R.id.btDrawType, "field 'typeButton' and method 'onTypeChangeClick'"), R.id.btDrawType, "field 'typeButton'", ImageButton.class);
    viewDrawType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTypeChangeClick();
      }
    });
    target.typeText = Utils.findRequiredViewAsType(source, R.id.draw_type_text, "field 'typeText'", Button.class);
    target.search = Utils.castView(view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'onSearchClick'"), R.id.search, "field 'search'", ImageButton.class);
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchClick();
      }
    });
    // closeSearch is an ImageView like expandButton, so the cast type differs from the ImageButton
    // search view above.
    target.closeSearch = Utils.castView(view = Utils.findRequiredView(source, R.id.close_search, "field 'closeSearch' and method 'onCloseSearchClick'"), R.id.close_search, "field 'closeSearch'", ImageView.class);
    viewCloseSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseSearchClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // target is read into a local before it is nulled, so the fields can still be cleared through
    // the local.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Views that are bound without a listener are only cleared on the fragment. They have no view
    // field here and no listener to remove.
    target.toolbar = null;
    target.bottomSheetStation = null;
    target.bottomSheetStationWhite = null;
    target.navButton = null;
    target.filterButton = null;
    target.favButton = null;
    target.zoomInButton = null;
    target.zoomOutButton = null;
    target.expandButton = null;
    target.searchTextView = null;
    target.map = null;
    target.spinner = null;
    target.mainMenuButton = null;
    target.lightsButton = null;
    target.typeButton = null;
    target.typeText = null;
    target.search = null;
    target.closeSearch = null;

    // Each listener is an anonymous class that captures the fragment. Setting the listener to null
    // before dropping the view field stops these views from keeping the fragment alive.
    viewNavButton.setOnClickListener(null);
    viewNavButton = null;
    viewFilterButton.setOnClickListener(null);
    viewFilterButton = null;
    viewFavButton.setOnClickListener(null);
    viewFavButton = null;
    viewZoomInButton.setOnClickListener(null);
    viewZoomInButton = null;
    viewZoomOutButton.setOnClickListener(null);
    viewZoomOutButton = null;
    viewExpandBtn.setOnClickListener(null);
    viewExpandBtn = null;
    viewMainMenu.setOnClickListener(null);
    viewMainMenu = null;
    viewLightsButton.setOnClickListener(null);
    viewLightsButton = null;
    viewDrawType.setOnClickListener(null);
    viewDrawType = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
    viewCloseSearch.setOnClickListener(null);
    viewCloseSearch = null;
  }
}
