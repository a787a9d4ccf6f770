/*
 * Looks up a MainActivity's banner views inside a source view and stores them in the activity's
 * fields. It routes clicks on the banner image to onBannerBtnClicked and clicks on the close
 * button to onCloseBannerBtnClicked. unbind reverses all of this. The constructor must run first,
 * and unbind can run only once, because it clears target and throws on a second call.
 */
package ru.beltanix.SmartTransport.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import alnolia.DebouncingOnClickListener;
import alnolia.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import ru.beltanix.SmartTransport.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The constructor sets this and unbind clears it; null means the bindings have already been
   * released.
   */
  public MainActivity target;

  /**
   * Only views that get a click listener are kept in fields, so unbind can reach them again to
   * detach their listeners.
   */
  public View viewBannerImage;

  public View viewCloseBannerBtn;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The lookup result is assigned to view inside the call, so the same View fills the typed
    // field and receives the listener below. The string names the field and the handler this view
    // serves.
    target.bannerImage = Utils.castView(view = Utils.findRequiredView(source, R.id.banner_image, "field 'bannerImage' and method 'onBannerBtnClicked'"), R.id.banner_image, "field 'bannerImage'", ImageView.class);
    viewBannerImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBannerBtnClicked();
      }
    });
    target.bannerText = Utils.findRequiredViewAsType(source, R.id.banner_text, "field 'bannerText'", TextView.class);
    target.closeBannerBtn = Utils.castView(view = Utils.findRequiredView(source, R.id.close_banner_btn, "field 'closeBannerBtn' and method 'onCloseBannerBtnClicked'"), R.id.close_banner_btn, "field 'closeBannerBtn'", ImageView.class);
    viewCloseBannerBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseBannerBtnClicked();
      }
    });
    target.topBanner = Utils.findRequiredViewAsType(source, R.id.top_banner, "field 'topBanner'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This is cleared before any other step, so a repeated unbind hits the check above and throws
    // instead of running again.
    this.target = null;

    target.bannerImage = null;
    target.bannerText = null;
    target.closeBannerBtn = null;
    target.topBanner = null;

    // The anonymous listeners hold the target captured by the constructor, so detaching them stops
    // these views from keeping the activity reachable.
    viewBannerImage.setOnClickListener(null);
    viewBannerImage = null;
    viewCloseBannerBtn.setOnClickListener(null);
    viewCloseBannerBtn = null;
  }
}
