/*
 * Binds the back and show buttons of MenuFavRoutesActivity's layout to its onBackButtonClicked and
 * onShowBtnClicked handlers through ButterKnife, keeping each button in a field so unbind can
 * remove its listener; no view is stored on the activity itself.
 */
package ru.beltanix.SmartTransport.menu;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.beltanix.SmartTransport.R;

public class MenuFavRoutesActivity_ViewBinding implements Unbinder {
  public View view7;

  public View view16;

  public MenuFavRoutesActivity target;

  @UiThread
  public MenuFavRoutesActivity_ViewBinding(MenuFavRoutesActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredView throws IllegalStateException, quoting this description, if
    // source holds no view with the id.
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackButtonClicked'");
    view7 = view;
    // ButterKnife's DebouncingOnClickListener ignores a further click arriving before the main
    // thread has finished with the first, across all such listeners.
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
    MenuFavRoutesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7.setOnClickListener(null);
    view7 = null;
    view16.setOnClickListener(null);
    view16 = null;
  }
}
