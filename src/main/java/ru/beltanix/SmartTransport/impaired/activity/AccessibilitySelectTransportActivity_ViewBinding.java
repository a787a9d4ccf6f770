/*
 * Attaches the activity to its layout: the wait button and the list_transport list go into the
 * activity's fields. The wait button and the back view send clicks to its handlers. Both clickable
 * views are kept in fields of this object so that unbind() can clear their listeners. target holds
 * the activity until the first unbind(), which nulls everything it set.
 */
package ru.beltanix.SmartTransport.impaired.activity;

import android.view.View;
import android.widget.Button;

import alnolia.ViewBindingUtils;
import alnolia.ViewClickListener;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import ru.beltanix.SmartTransport.R;

public class AccessibilitySelectTransportActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(); a null value means the bindings are already gone.
   */
  public AccessibilitySelectTransportActivity target;

  public View plzWaitView;

  public View backView;

  @UiThread
  public AccessibilitySelectTransportActivity_ViewBinding(
      final AccessibilitySelectTransportActivity target, View source) {
    this.target = target;

    View view;
    // Found once and used twice: cast to Button for mPlzWait and given the click listener.
    view = ViewBindingUtils.findRequiredView(source, R.id.plz_wait, "field 'mPlzWait' and method 'onPlzWaitClicked'");
    target.mPlzWait = ViewBindingUtils.castView(view, R.id.plz_wait, "field 'mPlzWait'", Button.class);
    plzWaitView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlzWaitClicked();
      }
    });
    // No listener is set on the list, so only the activity field refers to it.
    target.mRecyclerView = ViewBindingUtils.findRequiredViewAsType(source, R.id.list_transport, "field 'mRecyclerView'", RecyclerView.class);
    // The back view is not stored in the activity. Its listener calls onBackBtnStationFromClicked.
    view = ViewBindingUtils.findRequiredView(source, R.id.back, "method 'onBackBtnStationFromClicked'");
    backView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnStationFromClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccessibilitySelectTransportActivity target = this.target;
    // Repeating unbind() throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlzWait = null;
    target.mRecyclerView = null;

    // Clearing the listeners drops their captured activity reference.
    plzWaitView.setOnClickListener(null);
    plzWaitView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
