/*
 * BottomSheetBehavior that passes window insets down to the sheet view and keeps its hideable flag
 * across state saves. onSaveInstanceState wraps the base state in SavedState together with
 * isHideable, and onRestoreInstanceState unwraps it before restoring the flag, so restore only
 * accepts a state produced by this class's save. A sheet saved while settling has the base class's
 * private state field forced to hidden before saving.
 */
package ru.beltanix.SmartTransport.route.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.customview.view.AbsSavedState;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.reflect.Field;

public class BottomSheetInsetsBehavior<V extends View> extends BottomSheetBehavior<V> {

  @Override public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout parent, V child,
                                                          WindowInsetsCompat insets) {
    // Insets are dispatched to the child view first; the base behavior then handles them and its
    // result is returned.
    ViewCompat.dispatchApplyWindowInsets(child, insets);
    return super.onApplyWindowInsets(parent, child, insets);
  }

  @Override public void onRestoreInstanceState(CoordinatorLayout parent, V child,
                                               Parcelable state) {
    // Any Parcelable not produced by onSaveInstanceState makes this cast throw.
    SavedState savedState = (SavedState) state;
    super.onRestoreInstanceState(parent, child, savedState.getSuperState());
    // The flag is applied after the base restore, so the saved value wins over whatever the base
    // state sets.
    setHideable(savedState.hideable);
  }

  @Override public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
    // A sheet saved mid-animation has BottomSheetBehavior's private state set to STATE_HIDDEN by
    // reflection first. If that fails, the trace is printed and the state is saved as is.
    if (getState() == STATE_SETTLING) {
      try {
        // The private field is looked up by the name "state", so this depends on that field
        // existing in the base class.
        Field field = BottomSheetBehavior.class.getDeclaredField("state");
        field.setAccessible(true);
        field.setInt(this, STATE_HIDDEN);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return new SavedState(super.onSaveInstanceState(parent, child), isHideable());
  }

  public BottomSheetInsetsBehavior() {
    super();
  }

  public BottomSheetInsetsBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Parcel layout is the parent state followed by one int for hideable; writing and reading must
   * keep that order.
   */
  public static class SavedState extends AbsSavedState {

    public boolean hideable;

    public SavedState(Parcel source, ClassLoader loader) {
      super(source, loader);
      // Only 1 reads as true; any other int reads as false.
      hideable = source.readInt() == 1;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeInt(hideable ? 1 : 0);
    }

    public SavedState(Parcelable parcelable, boolean hideable) {
      super(parcelable);
      this.hideable = hideable;
    }

    /**
     * Parcel creator that passes the class loader on, so the nested super state can be read back.
     */
    public static final Creator<SavedState> CREATOR =
            ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<SavedState>() {
              @Override
              public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new SavedState(in, loader);
              }

              @Override public SavedState[] newArray(int size) {
                return new SavedState[size];
              }
            });
  }
}
