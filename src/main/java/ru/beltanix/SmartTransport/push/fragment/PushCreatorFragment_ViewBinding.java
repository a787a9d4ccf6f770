/*
 * Binds the push-creation fragment to its layout. The constructor finds each view by resource id
 * inside the given root view and writes it straight into the fragment's fields. It also attaches
 * click or item-selection listeners that call the fragment's handler methods. Each view that gets
 * a listener is also stored in this object's own fields so that unbind can detach the listener
 * later. The constructor runs once, after the layout exists, and unbind runs once when the views
 * go away; a second unbind throws.
 */
package ru.beltanix.SmartTransport.push.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import alnolia.BindingClickListener;
import alnolia.BindingUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.push.view.AutofitPerMinuteRecyclerView;
import ru.beltanix.SmartTransport.push.view.RepeatView;
import ru.beltanix.SmartTransport.push.view.SpinnerGosNumberView;
import ru.beltanix.SmartTransport.push.view.SpinnerWithCustomDialog;

public class PushCreatorFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled in and whose handlers the listeners call. unbind sets
     * it to null and then treats null as meaning the bindings are already cleared.
     */
    public PushCreatorFragment target;

    /**
     * Each of these fields holds a view that received a listener, kept only so unbind can remove
     * that listener. The fragment keeps its own typed reference to the same view separately.
     */
    public View otherView;
    public View pushTypesView;
    public View notifTypesView;
    public View startView;
    public View stopView;
    public View tsSwitchView;
    public View pushRegisterView;

    @UiThread
    public PushCreatorFragment_ViewBinding(final PushCreatorFragment target, android.view.View source) {
        this.target = target;

        // The string argument of each lookup names the fragment field, and the handler method
        // where there is one, that the view serves.
        target.mName = BindingUtils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mDesc = BindingUtils.findRequiredViewAsType(source, R.id.desc, "field 'mDesc'", TextView.class);
        target.mPerRecyclerView = BindingUtils.findRequiredViewAsType(source, R.id.per_recycler_view, "field 'mPerRecyclerView'", AutofitPerMinuteRecyclerView.class);
        // A view that needs both a typed field and a listener is fetched once as a plain View. It
        // is then cast for the fragment field, and the uncast reference is kept for unbinding.
        View view;
        view = BindingUtils.findRequiredView(source, R.id.other, "field 'mOther' and method 'onOtherClicked'");
        target.mOther = BindingUtils.castView(view, R.id.other, "field 'mOther'", TextView.class);
        otherView = view;
        // The anonymous listener captures the final target, so the view holds a reference to the
        // fragment until unbind clears the listener.
        view.setOnClickListener(new BindingClickListener() {
            @Override
            public void onViewClick(View v) {
                target.onOtherClicked();
            }
        });
        target.mEditPer = BindingUtils.findRequiredViewAsType(source, R.id.edit_per, "field 'mEditPer'", EditText.class);
        target.mEditPerPanel = BindingUtils.findRequiredView(source, R.id.edit_per_panel, "field 'mEditPerPanel'");
        target.mRepeatPanel = BindingUtils.findRequiredView(source, R.id.repeat_panel, "field 'mRepeatPanel'");
        View view1;
        // The spinner is fetched as a plain View and cast to AdapterView below, because
        // setOnItemSelectedListener is declared on AdapterView, not on View.
        view1 = BindingUtils.findRequiredView(source, R.id.push_types, "field 'mPushTypes' and method 'pushTupesSpinnerItemSelected'");
        target.mPushTypes = BindingUtils.castView(view1, R.id.push_types, "field 'mPushTypes'", SpinnerWithCustomDialog.class);
        pushTypesView = view1;
        ((AdapterView<?>) view1).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Passes the fragment the parent cast to Spinner and the selected position; the row
            // view and the row id are not passed on.
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                target.pushTupesSpinnerItemSelected(BindingUtils.castParam(parent, "onItemSelected", 0, "pushTupesSpinnerItemSelected", 0, Spinner.class), position);
            }

            // When the selection is cleared, nothing happens, so the fragment only hears about
            // actual selections.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        target.mNotifSingleSettings = BindingUtils.findRequiredView(source, R.id.single_settings, "field 'mNotifSingleSettings'");
        target.mPeriodSettings = BindingUtils.findRequiredViewAsType(source, R.id.period_settings, "field 'mPeriodSettings'", TextView.class);
        View view2;
        view2 = BindingUtils.findRequiredView(source, R.id.notif_types, "field 'mPushNotifTypes' and method 'notifTypesSpinnerItemSelected'");
        target.mPushNotifTypes = BindingUtils.castView(view2, R.id.notif_types, "field 'mPushNotifTypes'", SpinnerWithCustomDialog.class);
        notifTypesView = view2;
        ((AdapterView<?>) view2).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                target.notifTypesSpinnerItemSelected(BindingUtils.castParam(parent, "onItemSelected", 0, "notifTypesSpinnerItemSelected", 0, Spinner.class), position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        View view3;
        // The start field is an EditText, but it is wired to a click handler, so tapping it runs
        // onStartClick rather than going through text input here.
        view3 = BindingUtils.findRequiredView(source, R.id.start, "field 'mEditStart' and method 'onStartClick'");
        target.mEditStart = BindingUtils.castView(view3, R.id.start, "field 'mEditStart'", EditText.class);
        startView = view3;
        view3.setOnClickListener(new BindingClickListener() {
            @Override
            public void onViewClick(View v) {
                target.onStartClick();
            }
        });
        View view4;
        view4 = BindingUtils.findRequiredView(source, R.id.stop, "field 'mEditStop' and method 'onStopClick'");
        target.mEditStop = BindingUtils.castView(view4, R.id.stop, "field 'mEditStop'", EditText.class);
        stopView = view4;
        view4.setOnClickListener(new BindingClickListener() {
            @Override
            public void onViewClick(View v) {
                target.onStopClick();
            }
        });
        target.mStationView = BindingUtils.findRequiredViewAsType(source, R.id.imageStation, "field 'mStationView'", ImageView.class);
        View view5;
        // Wired the same way as the two spinners above: a selection on this spinner goes to
        // pushCarCatSpinnerItemSelected with the parent cast to Spinner and the position.
        view5 = BindingUtils.findRequiredView(source, R.id.ts_switch, "field 'mTSswitch' and method 'pushCarCatSpinnerItemSelected'");
        target.mTSswitch = BindingUtils.castView(view5, R.id.ts_switch, "field 'mTSswitch'", SpinnerWithCustomDialog.class);
        tsSwitchView = view5;
        ((AdapterView<?>) view5).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                target.pushCarCatSpinnerItemSelected(BindingUtils.castParam(parent, "onItemSelected", 0, "pushCarCatSpinnerItemSelected", 0, Spinner.class), position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        target.mRepeatDays = BindingUtils.findRequiredViewAsType(source, R.id.repeat_days, "field 'mRepeatDays'", RepeatView.class);
        target.mGosNumber = BindingUtils.findRequiredViewAsType(source, R.id.gos_numbers, "field 'mGosNumber'", SpinnerGosNumberView.class);
        View view6;
        // The register button is the last view bound: it gets both a Button field on the fragment
        // and a click handler.
        view6 = BindingUtils.findRequiredView(source, R.id.push_register, "field 'mPushRegisterBtn' and method 'onPushRegisterClick'");
        target.mPushRegisterBtn = BindingUtils.castView(view6, R.id.push_register, "field 'mPushRegisterBtn'", Button.class);
        pushRegisterView = view6;
        view6.setOnClickListener(new BindingClickListener() {
            @Override
            public void onViewClick(View v) {
                target.onPushRegisterClick();
            }
        });
    }

    /**
     * CallSuper requires any subclass that overrides unbind to call this version too.
     */
    @Override
    @CallSuper
    public void unbind() {
        // target is read and cleared first. A repeat call therefore finds null and throws
        // IllegalStateException, instead of failing on the listener views that the first call
        // already set to null.
        PushCreatorFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls all 18 fragment view fields that the constructor filled, so the fragment stops
        // holding views from a layout that is being torn down.
        target.mName = null;
        target.mDesc = null;
        target.mPerRecyclerView = null;
        target.mOther = null;
        target.mEditPer = null;
        target.mEditPerPanel = null;
        target.mRepeatPanel = null;
        target.mPushTypes = null;
        target.mNotifSingleSettings = null;
        target.mPeriodSettings = null;
        target.mPushNotifTypes = null;
        target.mEditStart = null;
        target.mEditStop = null;
        target.mStationView = null;
        target.mTSswitch = null;
        target.mRepeatDays = null;
        target.mGosNumber = null;
        target.mPushRegisterBtn = null;

        // Removes all 7 listeners (4 click, 3 item-selection) before dropping each reference.
        // Without this, the views would still reach the fragment through the captured target.
        otherView.setOnClickListener(null);
        otherView = null;
        ((AdapterView<?>) pushTypesView).setOnItemSelectedListener(null);
        pushTypesView = null;
        ((AdapterView<?>) notifTypesView).setOnItemSelectedListener(null);
        notifTypesView = null;
        startView.setOnClickListener(null);
        startView = null;
        stopView.setOnClickListener(null);
        stopView = null;
        ((AdapterView<?>) tsSwitchView).setOnItemSelectedListener(null);
        tsSwitchView = null;
        pushRegisterView.setOnClickListener(null);
        pushRegisterView = null;
    }
}
