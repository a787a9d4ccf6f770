/*
 * Holds typed references to the views of fragment_push_creator, so screen code does not repeat
 * view lookups. inflate() builds the view tree and hands its root to bind(). bind() resolves each
 * required child by id in a fixed order and either returns a binding with all nineteen fields set
 * or throws, naming the first id it did not find. The constructor only stores what it is given, so
 * it can also be used directly with views found some other way. All fields are final, so one
 * binding always refers to one view tree.
 */
package alnolia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.push.view.AutofitPerMinuteRecyclerView;
import ru.beltanix.SmartTransport.push.view.RepeatView;
import ru.beltanix.SmartTransport.push.view.SpinnerGosNumberView;
import ru.beltanix.SmartTransport.push.view.SpinnerWithCustomDialog;

/**
 * ViewBinding implementation for {@code R.layout.fragment_push_creator}.
 *
 * @see PushSettingsBinding#inflate(LayoutInflater, ViewGroup, boolean)
 * @see PushSettingsBinding#bind(View)
 */
public final class PushSettingsBinding implements ViewBinding {
  /**
   * This is the root of the layout. bind() casts the passed view to ScrollView, so the layout's
   * top element must be one.
   */
  @NonNull
  public final ScrollView rootView;

  /**
   * Looked up under id submit_button.
   */
  @NonNull
  public final Button submitButton;

  /**
   * Looked up under gos_number_spinner as the app's SpinnerGosNumberView type.
   */
  @NonNull
  public final SpinnerGosNumberView gosNumberSpinner;

  /**
   * Looked up under repeat_days.
   */
  @NonNull
  public final RepeatView repeatDays;

  /**
   * Looked up under category_spinner. notifyTypeSpinner and pushTypeSpinner below share this
   * SpinnerWithCustomDialog type under their own ids.
   */
  @NonNull
  public final SpinnerWithCustomDialog categorySpinner;

  @NonNull
  public final ImageView stationIcon;

  /**
   * Looked up under start_time_edit. endTimeEdit below comes from end_time_edit.
   */
  @NonNull
  public final EditText startTimeEdit;

  @NonNull
  public final EditText endTimeEdit;

  @NonNull
  public final SpinnerWithCustomDialog notifyTypeSpinner;

  @NonNull
  public final TextView requestTimeText;

  /**
   * Looked up under notify_range_layout. alarmPanel and minutesLayout below are also plain
   * LinearLayouts.
   */
  @NonNull
  public final LinearLayout notifyRangeLayout;

  @NonNull
  public final SpinnerWithCustomDialog pushTypeSpinner;

  @NonNull
  public final LinearLayout alarmPanel;

  @NonNull
  public final LinearLayout minutesLayout;

  @NonNull
  public final EditText minutesEdit;

  /**
   * Looked up under push_button but typed as TextView rather than Button, so only TextView members
   * are reachable without a cast.
   */
  @NonNull
  public final TextView pushButton;

  /**
   * Looked up under minutes_grid. If the layout holds a view of another class there, bind() fails
   * with a ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final AutofitPerMinuteRecyclerView minutesGrid;

  @NonNull
  public final TextView stationDescription;

  @NonNull
  public final TextView stationName;

  public PushSettingsBinding(@NonNull ScrollView rootView,
      @NonNull Button submitButton,
      @NonNull SpinnerGosNumberView gosNumberSpinner,
      @NonNull RepeatView repeatDays,
      @NonNull SpinnerWithCustomDialog categorySpinner,
      @NonNull ImageView stationIcon,
      @NonNull EditText startTimeEdit,
      @NonNull EditText endTimeEdit,
      @NonNull SpinnerWithCustomDialog notifyTypeSpinner,
      @NonNull TextView requestTimeText,
      @NonNull LinearLayout notifyRangeLayout,
      @NonNull SpinnerWithCustomDialog pushTypeSpinner,
      @NonNull LinearLayout alarmPanel,
      @NonNull LinearLayout minutesLayout,
      @NonNull EditText minutesEdit,
      @NonNull TextView pushButton,
      @NonNull AutofitPerMinuteRecyclerView minutesGrid,
      @NonNull TextView stationDescription,
      @NonNull TextView stationName) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.gosNumberSpinner = gosNumberSpinner;
    this.repeatDays = repeatDays;
    this.categorySpinner = categorySpinner;
    this.stationIcon = stationIcon;
    this.startTimeEdit = startTimeEdit;
    this.endTimeEdit = endTimeEdit;
    this.notifyTypeSpinner = notifyTypeSpinner;
    this.requestTimeText = requestTimeText;
    this.notifyRangeLayout = notifyRangeLayout;
    this.pushTypeSpinner = pushTypeSpinner;
    this.alarmPanel = alarmPanel;
    this.minutesLayout = minutesLayout;
    this.minutesEdit = minutesEdit;
    this.pushButton = pushButton;
    this.minutesGrid = minutesGrid;
    this.stationDescription = stationDescription;
    this.stationName = stationName;
  }

  /**
   * Always returns the same ScrollView that was passed in, which is the view a fragment returns
   * from onCreateView.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PushSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own top element instead of the parent,
    // while a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_push_creator, parent, false);
    if (attachToParent) {
      // Attaching is done by hand here, so attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    // bind() may still throw after the root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static PushSettingsBinding bind(@NonNull View rootView) {
    // id always holds the last looked-up resource, so after a break it names the missing view.
    int id;
    missingId: {
      // The first failed lookup leaves the labelled block, and the code after it builds the error
      // from this id.
      id = R.id.submit_button;
      // findChildViewById searches the descendants of rootView and returns the found view as the
      // declared type.
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.gos_number_spinner;
      SpinnerGosNumberView gosNumberSpinner = ViewBindings.findChildViewById(rootView, id);
      if (gosNumberSpinner == null) {
        break missingId;
      }

      id = R.id.repeat_days;
      RepeatView repeatDays = ViewBindings.findChildViewById(rootView, id);
      if (repeatDays == null) {
        break missingId;
      }

      id = R.id.category_spinner;
      SpinnerWithCustomDialog categorySpinner = ViewBindings.findChildViewById(rootView, id);
      if (categorySpinner == null) {
        break missingId;
      }

      id = R.id.station_icon;
      ImageView stationIcon = ViewBindings.findChildViewById(rootView, id);
      if (stationIcon == null) {
        break missingId;
      }

      id = R.id.start_time_edit;
      EditText startTimeEdit = ViewBindings.findChildViewById(rootView, id);
      if (startTimeEdit == null) {
        break missingId;
      }

      id = R.id.end_time_edit;
      EditText endTimeEdit = ViewBindings.findChildViewById(rootView, id);
      if (endTimeEdit == null) {
        break missingId;
      }

      id = R.id.notify_type_spinner;
      SpinnerWithCustomDialog notifyTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (notifyTypeSpinner == null) {
        break missingId;
      }

      id = R.id.request_time_text;
      TextView requestTimeText = ViewBindings.findChildViewById(rootView, id);
      if (requestTimeText == null) {
        break missingId;
      }

      id = R.id.notify_range_layout;
      LinearLayout notifyRangeLayout = ViewBindings.findChildViewById(rootView, id);
      if (notifyRangeLayout == null) {
        break missingId;
      }

      id = R.id.push_type_spinner;
      SpinnerWithCustomDialog pushTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (pushTypeSpinner == null) {
        break missingId;
      }

      id = R.id.alarm_panel;
      LinearLayout alarmPanel = ViewBindings.findChildViewById(rootView, id);
      if (alarmPanel == null) {
        break missingId;
      }

      id = R.id.minutes_layout;
      LinearLayout minutesLayout = ViewBindings.findChildViewById(rootView, id);
      if (minutesLayout == null) {
        break missingId;
      }

      id = R.id.minutes_edit;
      EditText minutesEdit = ViewBindings.findChildViewById(rootView, id);
      if (minutesEdit == null) {
        break missingId;
      }

      id = R.id.push_button;
      TextView pushButton = ViewBindings.findChildViewById(rootView, id);
      if (pushButton == null) {
        break missingId;
      }

      id = R.id.minutes_grid;
      AutofitPerMinuteRecyclerView minutesGrid = ViewBindings.findChildViewById(rootView, id);
      if (minutesGrid == null) {
        break missingId;
      }

      id = R.id.station_description;
      TextView stationDescription = ViewBindings.findChildViewById(rootView, id);
      if (stationDescription == null) {
        break missingId;
      }

      id = R.id.station_name;
      TextView stationName = ViewBindings.findChildViewById(rootView, id);
      if (stationName == null) {
        break missingId;
      }

      // Reached only when all eighteen children were found. The cast assumes the layout's top
      // element is a ScrollView.
      return new PushSettingsBinding((ScrollView) rootView, submitButton, gosNumberSpinner,
          repeatDays, categorySpinner, stationIcon, startTimeEdit, endTimeEdit,
          notifyTypeSpinner, requestTimeText, notifyRangeLayout, pushTypeSpinner, alarmPanel,
          minutesLayout, minutesEdit, pushButton, minutesGrid, stationDescription,
          stationName);
    }
    // getResourceName gives the full "package:id/name" form, so the message names the exact
    // missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
