/*
 * Wires the route-selection activity to its layout: the constructor finds each view by id in
 * source, stores it in the activity's fields, and hooks two clickable views to the activity's
 * handler methods. Views that get a listener are also kept in fields of this object so that
 * unbind() can detach them later. The object holds the activity in target from construction until
 * the first unbind(), and a second unbind() is rejected.
 */
package ru.beltanix.SmartTransport.impaired.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import alnolia.ViewBindingUtils;
import alnolia.ViewClickListener;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import ru.beltanix.SmartTransport.R;

public class AccessibilitySelectRouteActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind(); unbind() treats null here as the sign
   * that it already ran.
   */
  public AccessibilitySelectRouteActivity target;

  public View voiceSearchView;

  public View backView;

  @UiThread
  public AccessibilitySelectRouteActivity_ViewBinding(final AccessibilitySelectRouteActivity target,
      View source) {
    this.target = target;

    View view;
    target.mPlzWait = ViewBindingUtils.findRequiredViewAsType(source, R.id.plz_wait, "field 'mPlzWait'", TextView.class);
    target.mRecyclerView = ViewBindingUtils.findRequiredViewAsType(source, R.id.list_route, "field 'mRecyclerView'", RecyclerView.class);
    view = ViewBindingUtils.findRequiredView(source, R.id.voiceSearch, "field 'mVoiceSearch' and method 'onVoiceButtonClick'");
    target.mVoiceSearch = ViewBindingUtils.castView(view, R.id.voiceSearch, "field 'mVoiceSearch'", Button.class);
    // Kept only so unbind() can remove the listener. The RecyclerView and the wait TextView get no
    // listener, so they need no such field.
    voiceSearchView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onVoiceButtonClick();
      }
    });
    // A single click runs both handlers in order, onBackBtnClicked first and then
    // onBackBtnRouteClicked.
    view = ViewBindingUtils.findRequiredView(source, R.id.back, "method 'onBackBtnClicked' and method 'onBackBtnRouteClicked'");
    backView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnClicked();
        target.onBackBtnRouteClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccessibilitySelectRouteActivity target = this.target;
    // Calling unbind() a second time fails here, before any view field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlzWait = null;
    target.mRecyclerView = null;
    target.mVoiceSearch = null;

    // Each listener captured the activity from the constructor, so clearing the listeners drops
    // those references along with target.
    voiceSearchView.setOnClickListener(null);
    voiceSearchView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
