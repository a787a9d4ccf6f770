/*
 * Gives typed access to the main screen's eighteen child views and its root. inflate creates the
 * layout detached, optionally attaches it, and hands the root to bind. bind looks the views up in
 * a fixed order and throws on the first id it cannot find, so a binding is created only when every
 * view is present. Several fields are named differently from their layout ids, so the lookups in
 * bind are where each field's id can be seen.
 */
package alnolia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.osmdroid.views.MapView;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.main.CustomAutoCompleteTextView;

/**
 * View binding for the fragment_main layout: the map, its search panel and buttons, and the
 * bottom sheet that holds the station or vehicle forecasts.
 */
public final class FragmentMainBinding implements ViewBinding {
   /**
    * The layout's root, which getRoot returns.
    */
   public final CoordinatorLayout rootView;
   public final MapView mapView;
   /**
    * Bound to the view with id toolbar, which must be a LinearLayout.
    */
   public final LinearLayout infoPanel;
   public final CustomAutoCompleteTextView searchView;
   public final Spinner typeSpinner;
   public final Button hideSearchButton;
   public final ImageButton searchButton;
   public final ImageButton typeButton;
   /**
    * A Button bound to draw_type_text.
    */
   public final Button typeLabel;
   public final ImageButton lightsButton;
   public final ImageButton navButton;
   public final Button filterButton;
   public final Button favoritesButton;
   public final Button menuButton;
   public final Button zoomInButton;
   public final Button zoomOutButton;
   public final LinearLayout bottomSheet;
   /**
    * An ImageView bound to expand_btn.
    */
   public final ImageView crosshairView;
   /**
    * A FrameLayout bound to bottom_sheet_station_white.
    */
   public final FrameLayout detailsContainer;

   /**
    * Stores the views as given, with no checks; bind is the path that guarantees none of them is
    * null.
    */
   public FragmentMainBinding(CoordinatorLayout rootView, MapView mapView, LinearLayout infoPanel,
                              CustomAutoCompleteTextView searchView, Spinner typeSpinner, Button hideSearchButton,
                              ImageButton searchButton, ImageButton typeButton, Button typeLabel,
                              ImageButton lightsButton, ImageButton navButton, Button filterButton,
                              Button favoritesButton, Button menuButton, Button zoomInButton,
                              Button zoomOutButton, LinearLayout bottomSheet, ImageView crosshairView,
                              FrameLayout detailsContainer) {
      this.rootView = rootView;
      this.mapView = mapView;
      this.infoPanel = infoPanel;
      this.searchView = searchView;
      this.typeSpinner = typeSpinner;
      this.hideSearchButton = hideSearchButton;
      this.searchButton = searchButton;
      this.typeButton = typeButton;
      this.typeLabel = typeLabel;
      this.lightsButton = lightsButton;
      this.navButton = navButton;
      this.filterButton = filterButton;
      this.favoritesButton = favoritesButton;
      this.menuButton = menuButton;
      this.zoomInButton = zoomInButton;
      this.zoomOutButton = zoomOutButton;
      this.bottomSheet = bottomSheet;
      this.crosshairView = crosshairView;
      this.detailsContainer = detailsContainer;
   }

   /**
    * Each lookup's result is assigned to a field type, so a view of the wrong class throws
    * ClassCastException here instead of breaking out. For example, an id of toolbar that is not a
    * LinearLayout fails at the infoPanel line.
    */
   public static FragmentMainBinding bind(View root) {
      // id tracks the view being looked up, so the exception names the first missing one.
      int id;
      missingId: {
         // The map is looked up first, so a layout without it fails before any other check.
         id = R.id.map;
         MapView mapView = ViewBindings.findChildViewById(root, id);
         if (mapView == null) break missingId;
         id = R.id.toolbar;
         LinearLayout infoPanel = ViewBindings.findChildViewById(root, id);
         if (infoPanel == null) break missingId;
         id = R.id.et_search;
         // The et_search view must be this custom class or a subclass of it; a plain
         // AutoCompleteTextView fails the assignment.
         CustomAutoCompleteTextView searchView = ViewBindings.findChildViewById(root, id);
         if (searchView == null) break missingId;
         id = R.id.spinnerMenu;
         Spinner typeSpinner = ViewBindings.findChildViewById(root, id);
         if (typeSpinner == null) break missingId;
         id = R.id.close_search;
         Button hideSearchButton = ViewBindings.findChildViewById(root, id);
         if (hideSearchButton == null) break missingId;
         id = R.id.search;
         ImageButton searchButton = ViewBindings.findChildViewById(root, id);
         if (searchButton == null) break missingId;
         id = R.id.btDrawType;
         ImageButton typeButton = ViewBindings.findChildViewById(root, id);
         if (typeButton == null) break missingId;
         id = R.id.draw_type_text;
         // The draw_type_text view is taken as a Button, so it must be a Button in the layout.
         Button typeLabel = ViewBindings.findChildViewById(root, id);
         if (typeLabel == null) break missingId;
         id = R.id.lightsButton;
         ImageButton lightsButton = ViewBindings.findChildViewById(root, id);
         if (lightsButton == null) break missingId;
         id = R.id.navButton;
         ImageButton navButton = ViewBindings.findChildViewById(root, id);
         if (navButton == null) break missingId;
         id = R.id.filterButton;
         Button filterButton = ViewBindings.findChildViewById(root, id);
         if (filterButton == null) break missingId;
         id = R.id.favButton;
         Button favoritesButton = ViewBindings.findChildViewById(root, id);
         if (favoritesButton == null) break missingId;
         id = R.id.main_menu;
         Button menuButton = ViewBindings.findChildViewById(root, id);
         if (menuButton == null) break missingId;
         id = R.id.zoomInButton;
         Button zoomInButton = ViewBindings.findChildViewById(root, id);
         if (zoomInButton == null) break missingId;
         id = R.id.zoomOutButton;
         Button zoomOutButton = ViewBindings.findChildViewById(root, id);
         if (zoomOutButton == null) break missingId;
         id = R.id.bottom_sheet_station;
         // bottom_sheet_station must be a LinearLayout.
         LinearLayout bottomSheet = ViewBindings.findChildViewById(root, id);
         if (bottomSheet == null) break missingId;
         id = R.id.expand_btn;
         ImageView crosshairView = ViewBindings.findChildViewById(root, id);
         if (crosshairView == null) break missingId;
         id = R.id.bottom_sheet_station_white;
         FrameLayout detailsContainer = ViewBindings.findChildViewById(root, id);
         if (detailsContainer == null) break missingId;
         // bind must be given this layout's root. Any other root fails this cast with a
         // ClassCastException, even after every lookup has passed.
         return new FragmentMainBinding((CoordinatorLayout) root, mapView, infoPanel, searchView, typeSpinner,
                 hideSearchButton, searchButton, typeButton, typeLabel, lightsButton, navButton, filterButton,
                 favoritesButton, menuButton, zoomInButton, zoomOutButton, bottomSheet, crosshairView,
                 detailsContainer);
      }
      // Reached only through a break; id then names the first view not found, in package:id/name
      // form.
      throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
   }

   /**
    * The same pattern as the other bindings: it inflates detached and calls addView only when
    * attachToParent is true, so parent must be non-null then.
    */
   public static FragmentMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.fragment_main, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   /**
    * Narrows the return type to CoordinatorLayout, so callers need no cast.
    */
   @Override
   public CoordinatorLayout getRoot() {
      return this.rootView;
   }
}
