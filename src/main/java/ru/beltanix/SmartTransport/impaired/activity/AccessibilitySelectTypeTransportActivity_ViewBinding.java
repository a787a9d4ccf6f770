/*
 * Assigns the wait button and the list_type_transport list to the activity's fields and sends
 * clicks on back to onBackBtnClicked. unbind() reverses this and may run only once.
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

public class AccessibilitySelectTypeTransportActivity_ViewBinding implements Unbinder {
  /**
   * Held from the constructor until unbind(). When it is null, a repeat unbind() throws.
   */
  public AccessibilitySelectTypeTransportActivity target;

  public View backView;

  @UiThread
  public AccessibilitySelectTypeTransportActivity_ViewBinding(
      final AccessibilitySelectTypeTransportActivity target, View source) {
    this.target = target;

    View view;
    // mPlzWait is a Button here but gets no click listener, so this object keeps no view field for
    // it.
    target.mPlzWait = ViewBindingUtils.findRequiredViewAsType(source, R.id.plz_wait, "field 'mPlzWait'", Button.class);
    target.mRecyclerView = ViewBindingUtils.findRequiredViewAsType(source, R.id.list_type_transport, "field 'mRecyclerView'", RecyclerView.class);
    // back is the only clickable view, so it is the only one kept here for unbind().
    view = ViewBindingUtils.findRequiredView(source, R.id.back, "method 'onBackBtnClicked'");
    backView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccessibilitySelectTypeTransportActivity target = this.target;
    // A second unbind() throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlzWait = null;
    target.mRecyclerView = null;

    // Detaching the listener drops the activity it captured.
    backView.setOnClickListener(null);
    backView = null;
  }
}
