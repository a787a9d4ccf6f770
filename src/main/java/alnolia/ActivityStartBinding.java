/*
 * Holds typed references to the three child views of one activity_start layout: a Button, a
 * TextView and an ImageView. inflate builds the layout and passes its root to bind, which finds
 * each child by id and throws at the first one missing. A returned binding always has all three
 * views set.
 */
package alnolia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.beltanix.SmartTransport.R;

/**
 * ViewBinding implementation for {@code R.layout.activity_start}.
 *
 * @see ActivityStartBinding#inflate(LayoutInflater)
 * @see ActivityStartBinding#inflate(LayoutInflater, ViewGroup, boolean)
 * @see ActivityStartBinding#bind(View)
 */
public final class ActivityStartBinding implements ViewBinding {
  /**
   * The root is cast to ConstraintLayout in bind; any other root type throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Filled from R.id.back2, typed as Button.
   */
  @NonNull
  public final Button backButton;

  /**
   * Filled from R.id.current.
   */
  @NonNull
  public final TextView messageText;

  /**
   * Filled from R.id.din.
   */
  @NonNull
  public final ImageView soundIcon;

  public ActivityStartBinding(@NonNull ConstraintLayout rootView, @NonNull Button backButton,
      @NonNull TextView messageText, @NonNull ImageView soundIcon) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.messageText = messageText;
    this.soundIcon = soundIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching; attachToParent true with a null parent
    // fails in addView with NullPointerException.
    View root = inflater.inflate(R.layout.activity_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStartBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run back2, current, din, so a layout missing both current and din reports only
      // current.
      id = R.id.back2;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.current;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.din;
      ImageView soundIcon = ViewBindings.findChildViewById(rootView, id);
      if (soundIcon == null) {
        break missingId;
      }

      return new ActivityStartBinding((ConstraintLayout) rootView, backButton, messageText,
          soundIcon);
    }
    // Only a break reaches this line, so id names the missing view, and getResourceName gives its
    // full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
