/*
 * Wires the back_push_button of PushCreatorActivity's layout to onBackButtonClicked with a
 * ButterKnife debounced listener, holding the button in view111 until unbind removes the listener,
 * which it does once only.
 */
package ru.beltanix.SmartTransport.push.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import ru.beltanix.SmartTransport.R;

public class PushCreatorActivity_ViewBinding implements Unbinder {
  public View view111;

  public PushCreatorActivity target;

  @UiThread
  public PushCreatorActivity_ViewBinding(PushCreatorActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_push_button, "method 'onBackButtonClicked'");
    view111 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // No activity fields are bound here, so unbind only guards against a repeat call and detaches
    // the one listener.
    PushCreatorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view111.setOnClickListener(null);
    view111 = null;
  }
}
