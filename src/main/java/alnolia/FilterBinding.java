/*
 * Binds the filter screen layout. inflate inflates fragment_filter and passes the root to bind.
 * bind looks up the back button, filter view and toolbar, then wraps them with the root in a
 * FilterBinding. If any required child is absent, binding fails with an exception instead of
 * returning a partial object.
 */
package alnolia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.beltanix.SmartTransport.filter.next.FilterView;

public final class FilterBinding implements ViewBinding {
   public final LinearLayout rootView;
   public final ImageView backButton;
   public final FilterView myFilterView;
   public final RelativeLayout toolbar;

   public FilterBinding(LinearLayout rootView, ImageView backButton, FilterView myFilterView, RelativeLayout toolbar) {
      this.rootView = rootView;
      this.backButton = backButton;
      this.myFilterView = myFilterView;
      this.toolbar = toolbar;
   }

   public static FilterBinding bind(View root) {
      // id always holds the view currently being searched for, so when a lookup returns null the
      // exception names that first missing view and later views are not checked.
      int id = ru.beltanix.SmartTransport.R.id.back_button;
      ImageView backButton = (ImageView)ViewBindings.findChildViewById(root, ru.beltanix.SmartTransport.R.id.back_button);
      if(backButton != null) {
         id = ru.beltanix.SmartTransport.R.id.my_filter_view;
         FilterView myFilterView = (FilterView)ViewBindings.findChildViewById(root, ru.beltanix.SmartTransport.R.id.my_filter_view);
         if(myFilterView != null) {
            id = ru.beltanix.SmartTransport.R.id.toolbar;
            RelativeLayout toolbar = (RelativeLayout)ViewBindings.findChildViewById(root, ru.beltanix.SmartTransport.R.id.toolbar);
            if(toolbar != null) {
               // The root itself is cast to LinearLayout, so a root of any other type throws
               // ClassCastException.
               return new FilterBinding((LinearLayout)root, backButton, myFilterView, toolbar);
            }
         }
      }

      throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
   }

   public static FilterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflated with attachToParent false and added by hand below, so parent must be non-null
      // whenever attachToParent is true.
      View root = inflater.inflate(ru.beltanix.SmartTransport.R.layout.fragment_filter, parent, false);
      if(attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @Override
   public LinearLayout getRoot() {
      return this.rootView;
   }
}
