/*
 * Binds the vehicle_forecasts_view layout to typed fields. inflate builds the layout, and bind
 * looks up the favourite icon, route type icon, description, name and forecast ListView by id, in
 * that order. The holder is built with the LinearLayout root only when all five exist. Otherwise a
 * NullPointerException names the first id not found.
 */
package alnolia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.beltanix.SmartTransport.R;

/**
 * View binding for the vehicle_forecasts_view layout: the route header and the list of the
 * vehicle's next stops.
 */
public final class VehicleForecastsViewBinding implements ViewBinding {
   public final LinearLayout rootView;
   public final ImageView favouriteIcon;
   public final ImageView routeTypeIcon;
   public final TextView routeDescription;
   public final TextView routeName;
   public final ListView forecastsList;

   /**
    * Stores the views without checks; bind is the checked path that leads here.
    */
   public VehicleForecastsViewBinding(LinearLayout rootView, ImageView favouriteIcon, ImageView routeTypeIcon, TextView routeDescription, TextView routeName, ListView forecastsList) {
      this.rootView = rootView;
      this.favouriteIcon = favouriteIcon;
      this.routeTypeIcon = routeTypeIcon;
      this.routeDescription = routeDescription;
      this.routeName = routeName;
      this.forecastsList = forecastsList;
   }

   public static VehicleForecastsViewBinding bind(View root) {
      // id tracks the view being looked up, so the exception names the first missing one.
      int id;
      missingId: {
         id = R.id.bottom_sheet_route_fav;
         ImageView favouriteIcon = ViewBindings.findChildViewById(root, id);
         if (favouriteIcon == null) break missingId;
         id = R.id.bottom_route_type;
         ImageView routeTypeIcon = ViewBindings.findChildViewById(root, id);
         if (routeTypeIcon == null) break missingId;
         id = R.id.bottom_route_description;
         TextView routeDescription = ViewBindings.findChildViewById(root, id);
         if (routeDescription == null) break missingId;
         id = R.id.bottom_route_name;
         TextView routeName = ViewBindings.findChildViewById(root, id);
         if (routeName == null) break missingId;
         id = R.id.lvVehicleForecasts;
         ListView forecastsList = ViewBindings.findChildViewById(root, id);
         if (forecastsList == null) break missingId;
         // A layout whose root is not a LinearLayout fails here with ClassCastException.
         return new VehicleForecastsViewBinding((LinearLayout) root, favouriteIcon, routeTypeIcon, routeDescription, routeName, forecastsList);
      }
      // getResourceName turns the numeric id back into its package:type/name form, so the message
      // reads as the layout's own id.
      throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
   }

   public static VehicleForecastsViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflates with attach false and adds the view by hand, so bind always gets the layout root
      // rather than the parent.
      View root = inflater.inflate(R.layout.vehicle_forecasts_view, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @Override
   public LinearLayout getRoot() {
      return this.rootView;
   }
}
