/*
 * Connects the activity's layout to the activity: the wait button, the station list and the
 * voice-search button go into its fields, and three views send clicks to its handler methods.
 * Every view that gets a listener is also kept in a field of this object, because unbind() needs
 * it to clear that listener. The object keeps the activity in target from the constructor until
 * unbind(), which may run only once. unbind() nulls the activity's fields and the views kept here.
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

public class AccessibilitySelectStationFromActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by the first unbind(). That null is what makes a second call
   * throw.
   */
  public AccessibilitySelectStationFromActivity target;

  public View plzWaitView;

  public View voiceSearchView;

  public View backView;

  @UiThread
  public AccessibilitySelectStationFromActivity_ViewBinding(
      final AccessibilitySelectStationFromActivity target, View source) {
    this.target = target;

    View view;
    // plz_wait is both a field and a click target, so the view is found once, cast to Button for
    // the field, and reused for the listener.
    view = ViewBindingUtils.findRequiredView(source, R.id.plz_wait, "field 'mPlzWait' and method 'onPlzWaitClicked'");
    target.mPlzWait = ViewBindingUtils.castView(view, R.id.plz_wait, "field 'mPlzWait'", Button.class);
    plzWaitView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlzWaitClicked();
      }
    });
    // The list only goes into a field and gets no listener, so this object keeps no reference to
    // it.
    target.mRecyclerView = ViewBindingUtils.findRequiredViewAsType(source, R.id.list_station_from, "field 'mRecyclerView'", RecyclerView.class);
    view = ViewBindingUtils.findRequiredView(source, R.id.voiceSearch, "field 'mVoiceSearch' and method 'onVoiceButtonClick'");
    target.mVoiceSearch = ViewBindingUtils.castView(view, R.id.voiceSearch, "field 'mVoiceSearch'", Button.class);
    voiceSearchView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View v) {
        target.onVoiceButtonClick();
      }
    });
    // The back view is only a click target and is not stored in the activity, so unbind() only
    // clears its listener.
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
    AccessibilitySelectStationFromActivity target = this.target;
    // Throws on a repeat call rather than running the cleanup again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlzWait = null;
    target.mRecyclerView = null;
    target.mVoiceSearch = null;

    // Detaching the listeners releases the activity they captured. The view references are then
    // nulled.
    plzWaitView.setOnClickListener(null);
    plzWaitView = null;
    voiceSearchView.setOnClickListener(null);
    voiceSearchView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
