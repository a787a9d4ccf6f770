/*
 * Binds the activity's views: the current TextView and the din ImageView go into its fields, and
 * they and back2 forward clicks to three handlers. Each clickable view is also held in a field
 * here. unbind() uses those fields to clear the listeners after nulling the activity's two fields.
 * target holds the activity until the first unbind(), and any later call throws.
 */
package ru.beltanix.SmartTransport.impaired.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import alnolia.ViewBindingUtils;
import alnolia.ViewClickListener;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import ru.beltanix.SmartTransport.R;

public class AccessibilityStartActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind(); the check there relies on it.
   */
  public AccessibilityStartActivity target;

  public View currentView;

  public View dinView;

  public View backView;

  @UiThread
  public AccessibilityStartActivity_ViewBinding(final AccessibilityStartActivity target,
      View source) {
    this.target = target;

    View view;
    // The view for current is found once, cast to TextView for mCurrent, and reused for the
    // listener.
    view = ViewBindingUtils.findRequiredView(source, R.id.current, "field 'mCurrent' and method 'onCurrentClicked'");
    target.mCurrent = ViewBindingUtils.castView(view, R.id.current, "field 'mCurrent'", TextView.class);
    currentView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onCurrentClicked();
      }
    });
    view = ViewBindingUtils.findRequiredView(source, R.id.din, "field 'mDin' and method 'onDinClicked'");
    // din is cast to ImageView, not Button like the other clickable views in this screen.
    target.mDin = ViewBindingUtils.castView(view, R.id.din, "field 'mDin'", ImageView.class);
    dinView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onDinClicked();
      }
    });
    // This screen's back control has id back2, not back. It is only click-wired and is not stored
    // in the activity.
    view = ViewBindingUtils.findRequiredView(source, R.id.back2, "method 'onBackBtnStationFromClicked'");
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
    AccessibilityStartActivity target = this.target;
    // A repeat call fails here before any field is changed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCurrent = null;
    target.mDin = null;

    // Removing the three listeners releases the activity they captured in the constructor.
    currentView.setOnClickListener(null);
    currentView = null;
    dinView.setOnClickListener(null);
    dinView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
