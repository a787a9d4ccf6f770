/*
 * Binds ManagerPushActivity to its layout through ButterKnife. A ViewPager2, a TabLayout and a
 * ProgressBar become plain activity fields. Three ImageView buttons become fields with click
 * handlers for edit, delete and end-edit, and back_button2 only forwards clicks to onBackClicked.
 * Each clicked view is also held here so unbind can remove its listener; unbind clears the six
 * activity fields, then the four listeners, and may run only once.
 */
package ru.beltanix.SmartTransport.push.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import ru.beltanix.SmartTransport.R;

public class ManagerPushActivity_ViewBinding implements Unbinder {
  public View view142;

  public View view143;

  public View view144;

  public View view7;

  public ManagerPushActivity target;

  @UiThread
  public ManagerPushActivity_ViewBinding(ManagerPushActivity target, View source) {
    this.target = target;

    View view;
    target.mPages = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mPages'", ViewPager2.class);
    target.mTitles = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTitles'", TabLayout.class);
    // The description names both the field and the method, so ButterKnife's error for a missing
    // edit_button points at both uses.
    view = Utils.findRequiredView(source, R.id.edit_button, "field 'mEditButton' and method 'onEditClicked'");
    // castView throws IllegalStateException if the found view is not an ImageView.
    target.mEditButton = Utils.castView(view, R.id.edit_button, "field 'mEditButton'", ImageView.class);
    view142 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_button, "field 'mDeleteButton' and method 'onDeleteClicked'");
    target.mDeleteButton = Utils.castView(view, R.id.delete_button, "field 'mDeleteButton'", ImageView.class);
    view143 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_button, "field 'mEndEditButton' and method 'onEndEditClicked'");
    target.mEndEditButton = Utils.castView(view, R.id.close_button, "field 'mEndEditButton'", ImageView.class);
    view144 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEndEditClicked();
      }
    });
    // progressBar2 is looked up between the buttons but gets no listener, so it shows up only
    // among the activity fields nulled in unbind.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar2, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.back_button2, "method 'onBackClicked'");
    view7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ManagerPushActivity target = this.target;
    // Without this check a second call would fail with NullPointerException on target; the check
    // turns it into an IllegalStateException with a clear message.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPages = null;
    target.mTitles = null;
    target.mEditButton = null;
    target.mDeleteButton = null;
    target.mEndEditButton = null;
    target.mProgressBar = null;

    view142.setOnClickListener(null);
    view142 = null;
    view143.setOnClickListener(null);
    view143 = null;
    view144.setOnClickListener(null);
    view144 = null;
    view7.setOnClickListener(null);
    view7 = null;
  }
}
