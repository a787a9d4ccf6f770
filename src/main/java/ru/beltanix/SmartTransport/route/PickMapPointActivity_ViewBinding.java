/*
 * Wires PickMapPointActivity's views and click handlers in ButterKnife style. The constructor
 * looks up each required view in the source tree, assigns the activity's fields and attaches
 * debouncing click listeners that call the matching handler. unbind reverses this once, detaching
 * listeners and clearing both the fields and this object's own view references.
 */
package ru.beltanix.SmartTransport.route;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.osmdroid.views.MapView;

import ru.beltanix.SmartTransport.R;

public class PickMapPointActivity_ViewBinding implements Unbinder {
  private PickMapPointActivity target;

  /**
   * Each stored view is kept only so unbind can detach the listener attached to it.
   */
  private View view2131296444;

  private View view2131296582;

  private View view2131296583;

  private View view2131296298;

  private View view2131296507;

  @UiThread
  public PickMapPointActivity_ViewBinding(PickMapPointActivity target) {
    // With no root given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PickMapPointActivity_ViewBinding(final PickMapPointActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails at once if the layout lacks the id, rather than leaving a null
    // field.
    target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", MapView.class);
    // navButton is both a bound field and a click target, so one lookup serves both: it is cast
    // for the field and also wired to onNavClick.
    view = Utils.findRequiredView(source, R.id.navButton, "field 'navButton' and method 'onNavClick'");
    target.navButton = Utils.castView(view, R.id.navButton, "field 'navButton'", ImageView.class);
    view2131296444 = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so one tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavClick();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.zoomInButton, "method 'onZoomInClick'");
    view2131296582 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onZoomInClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.zoomOutButton, "method 'onZoomOutClick'");
    view2131296583 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onZoomOutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_button, "method 'onBackButtonClicked'");
    view2131296298 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.select_point_btn, "method 'onSelectPointBtnClicked'");
    view2131296507 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectPointBtnClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PickMapPointActivity target = this.target;
    // Clearing target first makes any second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.map = null;
    target.navButton = null;
    target.title = null;

    // Listeners are detached before the references are dropped, so no click can reach a released
    // activity.
    view2131296444.setOnClickListener(null);
    view2131296444 = null;
    view2131296582.setOnClickListener(null);
    view2131296582 = null;
    view2131296583.setOnClickListener(null);
    view2131296583 = null;
    view2131296298.setOnClickListener(null);
    view2131296298 = null;
    view2131296507.setOnClickListener(null);
    view2131296507 = null;
  }
}
