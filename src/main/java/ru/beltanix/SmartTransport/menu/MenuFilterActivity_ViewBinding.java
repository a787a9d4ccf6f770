/*
 * Binds MenuFilterActivity: the fragment_container FrameLayout goes into the activity's
 * fragmentContainer field, and the back and show buttons forward clicks to onBackButtonClicked and
 * onShowBtnClicked. Both buttons are held here so unbind can remove their listeners after clearing
 * the field, and unbind throws if called again.
 */
package ru.beltanix.SmartTransport.menu;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.beltanix.SmartTransport.R;

public class MenuFilterActivity_ViewBinding implements Unbinder {
  public View view7;

  public View view16;

  public MenuFilterActivity target;

  @UiThread
  public MenuFilterActivity_ViewBinding(MenuFilterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both locates and casts; a view of another type raises
    // IllegalStateException.
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackButtonClicked'");
    view7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_btn, "method 'onShowBtnClicked'");
    view16 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowBtnClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling target before clearing makes a second unbind throw rather than clear twice.
    MenuFilterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentContainer = null;

    view7.setOnClickListener(null);
    view7 = null;
    view16.setOnClickListener(null);
    view16 = null;
  }
}
