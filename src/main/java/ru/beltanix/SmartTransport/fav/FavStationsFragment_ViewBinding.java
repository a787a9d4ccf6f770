/*
 * Connects FavStationsFragment's ListView and empty-state TextView to views found in the inflated
 * layout, and sets both to null on unbind.
 */
package ru.beltanix.SmartTransport.fav;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.beltanix.SmartTransport.R;

public class FavStationsFragment_ViewBinding implements Unbinder {
  public FavStationsFragment target;

  @UiThread
  public FavStationsFragment_ViewBinding(FavStationsFragment target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing or the view has another class, naming the quoted
    // field in the message.
    target.lvFavStations = Utils.findRequiredViewAsType(source, R.id.lvFavStations, "field 'lvFavStations'", ListView.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.emptyText, "field 'emptyText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavStationsFragment target = this.target;
    // A second unbind finds target already null and throws, so bindings are released exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvFavStations = null;
    target.emptyText = null;
  }
}
