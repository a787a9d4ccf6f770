/*
 * Connects FavRoutesFragment's two bound fields to views found in the inflated layout, and clears
 * them again on unbind.
 */
package ru.beltanix.SmartTransport.fav;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.beltanix.SmartTransport.R;

public class FavRoutesFragment_ViewBinding implements Unbinder {
  public FavRoutesFragment target;

  @UiThread
  public FavRoutesFragment_ViewBinding(FavRoutesFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another class, and the
    // quoted field name appears in that error.
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.emptyText, "field 'emptyText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fav_routes_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavRoutesFragment target = this.target;
    // Unbinding works only once: target is cleared first, so a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyText = null;
    target.mRecyclerView = null;
  }
}
