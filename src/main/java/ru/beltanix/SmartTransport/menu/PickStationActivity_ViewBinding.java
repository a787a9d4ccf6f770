/*
 * Attaches PickStationActivity to its map screen. The osmdroid MapView and the navButton image go
 * into activity fields, and the nav, back and two zoom buttons each get a listener calling the
 * matching handler. The four clickable views are kept in fields here so unbind can strip their
 * listeners after nulling the two activity fields.
 */
package ru.beltanix.SmartTransport.menu;

import android.view.View;
import android.widget.ImageView;

import alnolia.BindingClickListener;
import alnolia.BindingUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import org.osmdroid.views.MapView;

import ru.beltanix.SmartTransport.R;

public class PickStationActivity_ViewBinding implements Unbinder {
  public View view70;

  public View view7;

  public View view62;

  public View view78;

  public PickStationActivity target;

  @UiThread
  public PickStationActivity_ViewBinding(PickStationActivity target, View source) {
    this.target = target;

    View view;
    // map is stored only, with no listener, so it has no view field and unbind only nulls
    // target.map.
    target.map = BindingUtils.findRequiredViewAsType(source, R.id.map, "field 'map'", MapView.class);
    view = BindingUtils.findRequiredView(source, R.id.navButton, "field 'navButton' and method 'onNavClick'");
    target.navButton = BindingUtils.castView(view, R.id.navButton, "field 'navButton'", ImageView.class);
    view70 = view;
    view.setOnClickListener(new BindingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavClick();
      }
    });
    // back_button and both zoom buttons are click-only; the activity gets no field for them, only
    // a handler call.
    view = BindingUtils.findRequiredView(source, R.id.back_button, "method 'onViewClicked'");
    view7 = view;
    view.setOnClickListener(new BindingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.zoomInButton, "method 'onZoomInClick'");
    view62 = view;
    view.setOnClickListener(new BindingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onZoomInClick();
      }
    });
    view = BindingUtils.findRequiredView(source, R.id.zoomOutButton, "method 'onZoomOutClick'");
    view78 = view;
    view.setOnClickListener(new BindingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onZoomOutClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // unbind works once: the target is taken and the field nulled first, so the next call finds
    // null and throws IllegalStateException.
    PickStationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.map = null;
    target.navButton = null;

    view70.setOnClickListener(null);
    view70 = null;
    view7.setOnClickListener(null);
    view7 = null;
    view62.setOnClickListener(null);
    view62 = null;
    view78.setOnClickListener(null);
    view78 = null;
  }
}
