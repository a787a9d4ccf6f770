/*
 * Finds the banner views of main_activity once and holds them as fields next to the root. bind
 * looks them up in a fixed order and fails on the first one that is absent. inflate builds the
 * layout unattached and hands it to bind. Callers read the fields instead of calling findViewById
 * themselves.
 */
package alnolia;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.beltanix.SmartTransport.R;

/**
 * View binding for the main_activity layout: the fragment container and the top advert banner.
 */
public final class MainActivityBinding implements ViewBinding {
   public final FrameLayout rootView;
   public final RelativeLayout bannerContainer;
   public final ImageView closeButton;
   public final TextView advertText;
   public final ImageView advertImage;

   public MainActivityBinding(FrameLayout rootView, RelativeLayout bannerContainer, ImageView closeButton, TextView advertText, ImageView advertImage) {
      this.rootView = rootView;
      this.bannerContainer = bannerContainer;
      this.closeButton = closeButton;
      this.advertText = advertText;
      this.advertImage = advertImage;
   }

   public static MainActivityBinding bind(View root) {
      // id tracks the view being looked up, so the exception names the first missing one.
      int id;
      missingId: {
         id = R.id.top_banner;
         RelativeLayout bannerContainer = ViewBindings.findChildViewById(root, id);
         // break jumps past the return straight to the throw below; every following lookup uses
         // the same pattern.
         if (bannerContainer == null) break missingId;
         id = R.id.close_banner_btn;
         ImageView closeButton = ViewBindings.findChildViewById(root, id);
         if (closeButton == null) break missingId;
         id = R.id.banner_text;
         TextView advertText = ViewBindings.findChildViewById(root, id);
         if (advertText == null) break missingId;
         id = R.id.banner_image;
         ImageView advertImage = ViewBindings.findChildViewById(root, id);
         if (advertImage == null) break missingId;
         // The cast assumes the layout's root is a FrameLayout; any other root throws
         // ClassCastException here.
         return new MainActivityBinding((FrameLayout) root, bannerContainer, closeButton, advertText, advertImage);
      }
      throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
   }

   public static MainActivityBinding inflate(LayoutInflater inflater) {
      // The root is inflated without a parent, so it is not attached anywhere; the caller must add
      // getRoot() to a window or view itself.
      return bind(inflater.inflate(R.layout.main_activity, null, false));
   }

   @Override
   public FrameLayout getRoot() {
      return this.rootView;
   }
}
