/*
 * Builds and submits one push subscription for a stop and route passed in by id. onViewCreated
 * finds both in TransportStorage, fills the header, and sets up three spinners, the start and stop
 * time fields, and a two-column grid of preset minute options. Spinner handlers then show or hide
 * panels as the user picks the push type, notify type and vehicle category. onPushRegisterClick
 * checks these choices into a Push, disables OK, and either uploads at once when the application
 * holds an FCM token or first fetches and registers a token. Each failure after disabling shows a
 * toast and re-enables the button; success closes the activity.
 */
package ru.beltanix.SmartTransport.push.fragment;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import alnolia.ApiCall;
import alnolia.ApiCallback;
import alnolia.ApiResponse;
import alnolia.BackgroundTask;
import alnolia.DateTimeUtils;
import alnolia.PerMinuteAdapter;
import alnolia.PushApi;
import alnolia.Route;
import alnolia.Station;
import alnolia.TransportStorage;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Calendar;

import okhttp3.ResponseBody;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.SmartTransportApplication;
import ru.beltanix.SmartTransport.push.PushConst;
import ru.beltanix.SmartTransport.push.data.Push;
import ru.beltanix.SmartTransport.push.view.AutofitPerMinuteRecyclerView;
import ru.beltanix.SmartTransport.push.view.RepeatView;
import ru.beltanix.SmartTransport.push.view.SpinnerGosNumberView;
import ru.beltanix.SmartTransport.push.view.SpinnerWithCustomDialog;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

public class PushCreatorFragment extends Fragment {
    /**
     * Found by id in onViewCreated and read again when OK builds the push.
     */
    public Station station;
    public Route route;
    public final String logTag = PushCreatorFragment.class.getSimpleName();

    /**
     * Static helpers that let the anonymous API callback reach the fragment's tag and upload
     * method.
     */
    public static String getLogTag(PushCreatorFragment fragment) {
        return fragment.logTag;
    }

    public static void sendPush(PushCreatorFragment fragment, Push push) {
        fragment.uploadPush(push);
    }

    public PushCreatorFragment() {
    }

    /**
     * The keys "stationId" and "routeId" must match the ones onViewCreated reads.
     */
    public static Fragment newInstance(int stationId, int routeId) {
        Fragment fragment = new PushCreatorFragment();
        Bundle args = new Bundle();
        args.putInt("stationId", stationId);
        args.putInt("routeId", routeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_push_creator, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        int stationId = getArguments().getInt("stationId");
        int routeId = getArguments().getInt("routeId");
        // A linear scan in which the first entry with a matching id wins.
        for (Station stop : TransportStorage.getStations()) {
            if (stop.id == stationId) {
                station = stop;
                break;
            }
        }
        for (Route rt : TransportStorage.getRoutes()) {
            if (rt.id == routeId) {
                route = rt;
                break;
            }
        }

        mName.setText(station.name);
        mDesc.setText(station.description);
        // A type of 0 gets the bus icon, and any other value gets the tram icon.
        mStationView.setImageResource(station.type == 0 ? R.drawable.ic_station_bus : R.drawable.ic_station_tram);

        mEditPerPanel.setVisibility(View.GONE);
        mRepeatPanel.setVisibility(View.GONE);
        mGosNumber.init(getActivity(), station, route);
        mGosNumber.setVisibility(View.GONE);
        // A false tag means the custom "other" period is off; onOtherClicked and resetOtherPeriod
        // keep it a Boolean.
        mOther.setTag(false);

        mPushTypes.setResArray(getResources().getStringArray(R.array.push_types));

        mPushNotifTypes.setResArray(getResources().getStringArray(R.array.notif_type));

        mTSswitch.setResArray(getResources().getStringArray(R.array.tc_category));

        Calendar calendar = Calendar.getInstance();
        // The hour is not padded and the minutes are padded to two digits, so 9:05 is written as
        // "9:05". The stop time is 15 minutes later, and Calendar wraps across midnight, so 23:50
        // gives "0:05".
        mEditStart.setText(String.format("%1d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
        calendar.add(Calendar.MINUTE, 15);
        mEditStop.setText(String.format("%1d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));

        String s = mPeriodSettings.getText().toString();
        // Wraps the existing label text in guillemets.
        mPeriodSettings.setText("«" + s + "»");

        mPerRecyclerView.setHasFixedSize(true);

        // use a two grid layout manager
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        mPerRecyclerView.setLayoutManager(mLayoutManager);
        mPerRecyclerView.setNestedScrollingEnabled(false);
        // Stays invisible until populatePerGrid runs after layout and shows it.
        mPerRecyclerView.setVisibility(View.INVISIBLE);
        // Every cell takes one span, so each row of the two-column grid holds two options.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        // specify an adapter
        PerMinuteAdapter perAdapter = new PerMinuteAdapter(getContext(), this::resetOtherPeriod);

        mPerRecyclerView.setAdapter(perAdapter);
        // span count is known only after layout
        mPerRecyclerView.post(() -> populatePerGrid(perAdapter));
    }


    @BindView(R.id.spinner_push_type)
    public SpinnerWithCustomDialog mPushTypes;

    @BindView(R.id.spinner_notify_type)
    public SpinnerWithCustomDialog mPushNotifTypes;

    @BindView(R.id.spinner_tc_category)
    public SpinnerWithCustomDialog mTSswitch;

    @BindView(R.id.name)
    public TextView mName;

    @BindView(R.id.desc)
    public TextView mDesc;

    @BindView(R.id.station_view)
    public ImageView mStationView;

    @BindView(R.id.per_panel)
    public View mEditPerPanel;

    @BindView(R.id.rep_panel)
    public View mRepeatPanel;

    @BindView(R.id.rep_days)
    public RepeatView mRepeatDays;

    @BindView(R.id.edit_start)
    public EditText mEditStart;

    @BindView(R.id.edit_stop)
    public EditText mEditStop;

    @BindView(R.id.gos_number)
    public SpinnerGosNumberView mGosNumber;

    @BindView(R.id.per_rec)
    public AutofitPerMinuteRecyclerView mPerRecyclerView;

    @BindView(R.id.edit_per)
    public EditText mEditPer;

    @BindView(R.id.btn_ok)
    public Button mPushRegisterBtn;

    @BindView(R.id.other)
    public TextView mOther;

    @BindView(R.id.notif_shot_settings)
    public View mNotifSingleSettings;

    @BindView(R.id.period_settings)
    public TextView mPeriodSettings;

    /**
     * Position 1 is the periodic push and shows the repeat-days panel, and position 0 is the
     * single push. onPushRegisterClick uses the same 0 index for a single push.
     */
    @OnItemSelected(R.id.spinner_push_type)
    public void pushTupesSpinnerItemSelected(Spinner spinner, int position) {
        // Обработчик выбора пункта
        switch (position) {
            case 1:
                mRepeatPanel.setVisibility(View.VISIBLE);
                break;
            case 0:
                mRepeatPanel.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Position 0 shows the single-shot settings, while positions 1 and 2 both show the period
     * settings label instead.
     */
    @OnItemSelected(R.id.spinner_notify_type)
    public void notifTypesSpinnerItemSelected(Spinner spinner, int position) {
        // Обработчик выбора пункта
        switch (position) {
            case 0:
                mNotifSingleSettings.setVisibility(View.VISIBLE);
                mPeriodSettings.setVisibility(View.GONE);
                break;
            case 1:
            case 2:
                mNotifSingleSettings.setVisibility(View.GONE);
                mPeriodSettings.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Position 1 shows the vehicle picker. onPushRegisterClick reads objId from it only at that
     * same position.
     */
    @OnItemSelected(R.id.spinner_tc_category)
    public void pushCarCatSpinnerItemSelected(Spinner spinner, int position) {
        // Обработчик выбора пункта
        switch (position) {
            case 0:
                mGosNumber.setVisibility(View.GONE);
                break;
            case 1:
                mGosNumber.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Parses the "H:MM" text back into the picker's starting hour and minute, so "9:05" opens at 9
     * and 5 in 24-hour mode; the choice is written back by setStartTime.
     */
    @OnClick(R.id.start_view)
    public void onStartClick() {
        // выбор времени начала интервала
        String[] startedTime = mEditStart.getText().toString().split(":");
        TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(),
                (timePicker, hour, min) -> setStartTime(timePicker, hour, min),
                Integer.valueOf(startedTime[0]),
                Integer.valueOf(startedTime[1]),
                true);
        timePickerDialog.show();
    }

    /**
     * Same as onStartClick, but for the stop field and setStopTime.
     */
    @OnClick(R.id.stop_view)
    public void onStopClick() {
        // выбор времени окончания интервала
        String[] stoppedTime = mEditStop.getText().toString().split(":");
        TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(),
                (timePicker, hour, min) -> setStopTime(timePicker, hour, min),
                Integer.valueOf(stoppedTime[0]),
                Integer.valueOf(stoppedTime[1]),
                true);
        timePickerDialog.show();
    }

    @OnClick(R.id.other)
    public void onOtherClicked() {
        // In the off state, a tap clears the grid selection (-1), highlights the button, shows the
        // input panel and opens the keyboard on it. In the on state, a tap hides the panel and
        // restores grid position 0.
        if (!(Boolean)mOther.getTag()) { // this is "off" state
            ((PerMinuteAdapter)mPerRecyclerView.getAdapter()).setSelectedPosition(-1);
            mOther.setBackgroundResource(R.drawable.push_btn_active);
            mOther.setTextColor(getResources().getColor(R.color.white));
            mOther.setTag(true);
            mEditPerPanel.setVisibility(View.VISIBLE);
            mEditPer.requestFocus();
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEditPer, InputMethodManager.SHOW_IMPLICIT);
        } else { // set it to "off" state
            mEditPerPanel.setVisibility(View.GONE);
            mOther.setBackgroundResource(R.drawable.push_btn_inactiv);
            mOther.setTextColor(getResources().getColor(R.color.main_black));
            mOther.setTag(false);

            // select first time if "other" value not selected
            ((PerMinuteAdapter)mPerRecyclerView.getAdapter()).setSelectedPosition(0);
        }
    }

    /**
     * Checks are done in order, and each failed check shows a toast and returns before the button
     * is disabled, so nothing is sent.
     */
    @OnClick(R.id.btn_ok)
    public void onPushRegisterClick() {
        // ok button
        Push push = new Push();
        push.mobileId = SettingsStorage.getMobileId();
        push.cityCode = SettingsStorage.getCityCode();

        push.stationId = station.id;

        // Converts the spinner position into the notify-type code that is compared below.
        push.notifyType = PushConst.NotifyType.fromPosition(mPushNotifTypes.getSelectedItemPosition());

        int per = 0;
        // Only the before-arrival type carries an arrival time. A selected minute of -1 means the
        // custom option is on, so the typed value is used and must be at least MIN_ARRIVE_TIME;
        // for example, 7 becomes arriveTime 420.
        if (push.notifyType == PushConst.NotifyType.BEFORE_ARRIVAL.getCode()) {
            PerMinuteAdapter adapter = (PerMinuteAdapter) (mPerRecyclerView.getAdapter());
            per = adapter.getSelectedMinutes();
            if (per == -1) {
                if (mEditPer.getText().toString().length() <= 0) {
                    Toast.makeText(getContext(), R.string.error_set_arrivetime, Toast.LENGTH_LONG).show();
                    return;
                }
                per = Integer.valueOf(mEditPer.getText().toString());
                if (per < PushConst.MIN_ARRIVE_TIME) {
                    Toast.makeText(getContext(), R.string.arrivetime_too_small, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // convert minute to second
            push.arriveTime = per * 60;
        }
        // Position 1 targets one vehicle by objId and leaves routeId unset; any other position
        // targets the whole route instead.
        if (mTSswitch.getSelectedItemPosition() == 1) {
            // ts is car
            push.objId = mGosNumber.getObjId();
            if (push.objId == null) {
                Toast.makeText(getContext(), R.string.error_set_gosnumber, Toast.LENGTH_LONG).show();
                return;
            }
            // The vehicle picker's arrival time is checked against the same minimum as the custom
            // minutes.
            if (mGosNumber.getArr() < PushConst.MIN_ARRIVE_TIME) {
                Toast.makeText(getContext(), R.string.arrivetime_too_small, Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            push.routeId = route.id;
        }

        // A single push takes its window from DateTimeUtils. A periodic push sends ISO durations
        // and a repeat-day value, where 0 means no day was chosen.
        if (mPushTypes.getSelectedItemPosition() == 0) { // single push
            push.startTime = DateTimeUtils.getStartTime();
            push.endTime = DateTimeUtils.getEndTime();
        } else { // period push
            push.periodStart = toIsoDuration(mEditStart.getText().toString());
            push.periodStop = toIsoDuration(mEditStop.getText().toString());
            if (mRepeatDays.getSelectedDay() == 0) {
                Toast.makeText(getContext(), R.string.not_selected_days, Toast.LENGTH_LONG).show();
                return;
            }
            push.repeatDays = mRepeatDays.getSelectedDay();
        }

        // Disabled before any network call so the same push cannot be submitted twice; each
        // failure callback turns it back on.
        mPushRegisterBtn.setEnabled(false);
        // A token cached on the application skips the fetch-and-register step.
        if (((SmartTransportApplication)getActivity().getApplication()).fcmToken != null) {
            uploadPush(push);
        } else {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> {onTokenReceived(push, task);} );
        }

    }


    /**
     * On fetch failure it logs, toasts and re-enables OK. On success it registers the token for
     * the current city, caches it on the application and only then uploads the push.
     */
    private void onTokenReceived(Push push, BackgroundTask task) {
        if (!task.isSuccessful()) {
            Log.w(logTag, "Fetching FCM registration token failed", task.getException());
            Toast.makeText(getContext(), R.string.error_set_push,
                    Toast.LENGTH_SHORT).show();
            mPushRegisterBtn.setEnabled(true);
            return;
        }

        // Get new FCM registration token
        final String token = (String) task.getResult();

        PushApi.getService()
                .registerToken(SettingsStorage.getCityCode(), token)
                .enqueue(new ApiCallback<ResponseBody>() {
                    @Override
                    public void onResponse(ApiCall<ResponseBody> call, ApiResponse<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            // An unsuccessful HTTP status is routed through onFailure, so it gets
                            // the same toast and button reset as a transport error.
                            onFailure(call, new Exception("registerToken status " + response.code()));
                            return;
                        }
                        ((SmartTransportApplication)PushCreatorFragment.this.getActivity().getApplication()).fcmToken = token;
                        Log.d(getLogTag(PushCreatorFragment.this), "get token");
                        sendPush(PushCreatorFragment.this, push);
                    }

                    @Override
                    public void onFailure(ApiCall<ResponseBody> call, Throwable t) {
                        Toast toast = Toast.makeText(PushCreatorFragment.this.getContext(), R.string.error_set_push,
                                Toast.LENGTH_SHORT);
                        toast.show();

                        PushCreatorFragment.this.mPushRegisterBtn.setEnabled(true);
                    }
                });
    }

    /**
     * Sends every Push field in one request, including those left unset by the branches of
     * onPushRegisterClick. A success shows a confirmation toast and finishes the hosting activity.
     */
    public final void uploadPush(final Push push) {
        // Отсылаем запрос на сервер
        PushApi.getService()
                .addPush(push.cityCode, push.startTime, push.endTime, push.periodStart, push.periodStop, push.repeatDays,
                        push.notifyType, push.objId, push.routeId, push.stationId, push.arriveTime)
                .enqueue(new ApiCallback<ResponseBody>() {
                    @Override
                    public void onResponse(ApiCall<ResponseBody> call,
                                           ApiResponse<ResponseBody> response) {
                        if (!response.isSuccessful()) {
                            onFailure(call, new Exception("addPush status " + response.code()));
                            return;
                        }
                        Toast toast = Toast.makeText(PushCreatorFragment.this.getActivity(),
                                R.string.set_push, Toast.LENGTH_SHORT);
                        toast.show();
                        PushCreatorFragment.this.getActivity().finish();
                    }

                    @Override
                    public void onFailure(ApiCall<ResponseBody> call,
                                          Throwable t) {
                        Toast toast = Toast.makeText(PushCreatorFragment.this.getActivity(),
                                R.string.error_set_push,
                                Toast.LENGTH_SHORT);
                        toast.show();

                        PushCreatorFragment.this.mPushRegisterBtn.setEnabled(true);
                    }
                });
    }

    /**
     * Turns "H:MM" into an ISO-8601 time duration. Integer.valueOf drops leading zeros, so "9:05"
     * gives "PT9H5M" and "14:00" gives "PT14H0M".
     */
    public final String toIsoDuration(String s) {
        String [] splitted = s.split(":");
        String isoDuration = "";
        isoDuration += "PT";
        isoDuration += Integer.valueOf(splitted[0]) + "H";
        isoDuration += Integer.valueOf(splitted[1]) + "M";
        return isoDuration;
    }

    /**
     * Uses the same format as onViewCreated so that onStartClick can split the text back on ":".
     */
    private void setStartTime(TimePicker picker, int i, int j) {
        mEditStart.setText(String.format("%1d:%02d", i, j));
    }

    private void setStopTime(TimePicker picker, int i, int j) {
        mEditStop.setText(String.format("%1d:%02d", i, j));
    }

    /**
     * Matches the off branch of onOtherClicked except that it leaves the grid selection unchanged.
     */
    private void resetOtherPeriod() {
        mEditPerPanel.setVisibility(View.GONE);
        mOther.setBackgroundResource(R.drawable.push_btn_inactiv);
        mOther.setTextColor(getResources().getColor(R.color.main_black));
        mOther.setTag(false);
    }

    /**
     * Runs after layout; passes the grid's span count to the adapter, then redraws it and makes it
     * visible.
     */
    private void populatePerGrid(PerMinuteAdapter adapter) {
        mPerRecyclerView.setVisibility(View.VISIBLE);
        GridLayoutManager manager = (GridLayoutManager)(mPerRecyclerView.getLayoutManager());
        adapter.setSpanCount(manager.getSpanCount());
        adapter.notifyDataSetChanged();
    }

}
