/*
 * Fragment screen that builds a Push request from a form, checks it and sends it to the server
 * through Retrofit. The station and route come from the ids in its arguments. Each spinner
 * selection shows or hides the panels the form needs. submit() fills the Push in sections and
 * stops with a toast at the first invalid input. If the application has no token cached, submit()
 * first fetches an FCM token, and TokenCallback registers it and calls back into sendPush. The
 * pushButton tag holds a Boolean for manual-minutes mode. toggleManualTime and resetPushButton
 * read and write it, and the MinutesAdapter can trigger the reset through its callback.
 */
package alnolia;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.SmartTransportApplication;
import ru.beltanix.SmartTransport.push.PushConst;
import ru.beltanix.SmartTransport.push.data.Push;
import ru.beltanix.SmartTransport.push.view.AutofitPerMinuteRecyclerView;
import ru.beltanix.SmartTransport.push.view.RepeatView;
import ru.beltanix.SmartTransport.push.view.SpinnerGosNumberView;
import ru.beltanix.SmartTransport.push.view.SpinnerWithCustomDialog;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.Server;
import ru.beltanix.SmartTransport.server.data.ServerRoute;
import ru.beltanix.SmartTransport.server.data.ServerStation;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

public class PushSettingsFragment extends Fragment {
    /**
     * Uses the runtime class's simple name, so a subclass logs under its own name.
     */
    public final String logTag = this.getClass().getSimpleName();

    public PushSettingsBinding binding;
    /**
     * Assigned in onCreateView to whichever fragment inflated its view most recently.
     */
    public static PushSettingsFragment instance;
    public TextView stationName;
    public TextView stationDescription;
    public ImageView stationIcon;

    public AutofitPerMinuteRecyclerView timeGrid;
    public TextView pushButton;
    public EditText minutes;
    public View minutesLayout, alarmPanel;
    public SpinnerWithCustomDialog alarmPushType;
    public Button submit;
    /**
     * Resolved by id from DataCache in onViewCreated; stays null when no cached station or route
     * matches.
     */
    public ServerStation station;
    public ServerRoute route;
    public SpinnerGosNumberView gosNumber;
    public RepeatView daysCheckbox;
    public SpinnerWithCustomDialog category;
    public SpinnerWithCustomDialog notifyType;
    public EditText startTime;
    public EditText endTime;

    public TextView requestTime;
    public View notifyRange;

    /**
     * Static accessor that TokenCallback uses to log under this fragment's tag.
     */
    public static String getLogTag(PushSettingsFragment fragment) {
        return fragment.logTag;
    }

    /**
     * Static entry point that TokenCallback calls once the token has been registered.
     */
    public static void sendPushFor(PushSettingsFragment fragment, Push push) {
        fragment.sendPush(push);
    }

    /**
     * The ids are stored in the arguments bundle, which Android keeps across fragment recreation,
     * and onViewCreated reads them back.
     */
    public static Fragment newInstance(int stationId, int routeId) {
        Bundle bundle = new Bundle();
        bundle.putInt("stationId", stationId);
        bundle.putInt("routeId", routeId);

        PushSettingsFragment f = new PushSettingsFragment();
        f.setArguments(bundle);

        return f;
    }


    /**
     * Both callbacks use getActivity(); if the fragment is detached before the reply arrives, the
     * response callback does nothing.
     */
    public final void sendPush(Push push) {
        // submit() sets only one of objId and routeId, and either the date pair or the time pair
        // with days, so the fields it leaves alone go out with their Push defaults.
        Server.getApi().createPush(push.cityCode,
            push.startDate, push.endDate,
            push.startTime, push.endTime,
            push.days, push.notifyType,
            push.objId, push.routeId, push.stationId, push.arrivalSeconds).enqueue(new Callback() {
                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    if (getActivity() == null) {
                        return;
                    }
                    // A non-2xx status is routed through onFailure, so both error paths show the
                    // same toast and re-enable the button.
                    if (!response.isSuccessful()) {
                        onFailure(call, new IOException("createPush status " + response.code()));
                        return;
                    }
                    Toast.makeText(getActivity(), R.string.set_push, Toast.LENGTH_SHORT).show();
                    // Closing the host activity on success leaves submit disabled, because the
                    // screen goes away.
                    getActivity().finish();
                }

                @Override
                public void onFailure(@NonNull Call call, @NonNull Throwable e) {
                    // Re-enabling submit lets the user retry, since submit() disabled it before
                    // sending.
                    Toast.makeText(getActivity(), R.string.error_set_push, Toast.LENGTH_SHORT).show();
                    submit.setEnabled(true);
                }
            });
    }

    /**
     * Turns "H:MM" text into an ISO-8601 duration. For example, "7:05" splits to ["7","05"], and
     * Integer.valueOf gives 7 and 5, producing "PT7H5M". Text without a colon or with non-numeric
     * parts throws.
     */
    public final String toDuration(String time) {
        String[] times = time.split(":");
        return "PT" + Integer.valueOf(times[0]) + "H" + Integer.valueOf(times[1]) + "M";
    }



    /**
     * Runs when the FCM getToken task completes. On failure it shows the error and unlocks submit.
     * Otherwise it registers the token for the current city, and TokenCallback caches it and sends
     * the push.
     */
    public final void onTokenReceived(Push push, Task<String> task) {
        if (!task.isSuccessful()) {
            Log.w(logTag, "Fetching FCM registration token failed", task.getException());
            Toast.makeText(getContext(), R.string.error_set_push, Toast.LENGTH_SHORT).show();
            submit.setEnabled(true);

            return;
        }

        // Get new FCM registration token
        String token = task.getResult();
        Server.getApi().registerToken(SettingsStorage.getCityCode(), token)
            .enqueue(new TokenCallback(this, token, push));
    }

    /**
     * The "%1d:%02d" format pads only the minutes, so 9 and 5 give "9:05". toDuration and the time
     * pickers split this text back on the colon.
     */
    public final void onStartTimeSet(TimePicker view, int hourOfDay, int minute) {
        startTime.setText(String.format("%1d:%02d", hourOfDay, minute));
    }

    public final void onEndTimeSet(TimePicker view, int hourOfDay, int minute) {
        endTime.setText(String.format("%1d:%02d", hourOfDay, minute));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Overwritten each time a view is created, so it points at the latest fragment.
        instance = this;

        // attachToRoot is false because the fragment framework attaches the returned root itself.
        binding = PushSettingsBinding.inflate(inflater, container, false);
        View view = binding.getRoot();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding once the view is gone; onViewCreated must run again before the binding
        // is used.
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Copies the bound views into public fields that the other methods and TokenCallback use
        // directly.
        submit = binding.submitButton;
        gosNumber = binding.gosNumberSpinner;
        daysCheckbox = binding.repeatDays;
        category = binding.categorySpinner;
        stationIcon = binding.stationIcon;
        endTime = binding.endTimeEdit;
        startTime = binding.startTimeEdit;
        notifyType = binding.notifyTypeSpinner;
        requestTime = binding.requestTimeText;
        notifyRange = binding.notifyRangeLayout;
        alarmPushType = binding.pushTypeSpinner;
        alarmPanel = binding.alarmPanel;
        minutesLayout = binding.minutesLayout;
        minutes = binding.minutesEdit;
        pushButton = binding.pushButton;
        timeGrid = binding.minutesGrid;
        stationDescription = binding.stationDescription;
        stationName = binding.stationName;

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // binding.submitButton is the same view as submit, so this listener replaces the one set
        // just above; both call submit().
        binding.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        binding.pushTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onPushTypeSelected((Spinner)parent, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        binding.notifyTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onNotifyTypeSelected((Spinner)parent, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        binding.startTimeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickStartTime();
            }
        });

        binding.endTimeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickEndTime();
            }
        });

        binding.pushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleManualTime();
            }
        });

        // push category selected: route or vehicle
        binding.categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onCategorySelected((Spinner)parent, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        // getInt returns 0 when a key is missing, as happens if the fragment was built without
        // newInstance.
        int stationId = getArguments().getInt("stationId");
        int routeId = getArguments().getInt("routeId");

        // Takes the first station whose id matches. If none matches, station stays null and the
        // station.name access below throws.
        for (ServerStation s : DataCache.getStationsLazy()) {
            if (s.id == stationId) {
                station = s;
                break;
            }
        }

        // Same lookup for the route, which gosNumber.bind and the route branch of submit() use.
        for (ServerRoute r : DataCache.getRoutesLazy()) {
            if (r.id == routeId) {
                route = r;
                break;
            }
        }


        stationName.setText(station.name);
        stationDescription.setText(station.description);
        // Type 0 gets the bus icon; any other type value gets the tram icon.
        if (station.type == 0) {
            stationIcon.setImageResource(R.drawable.ic_station_bus);
        } else {
            stationIcon.setImageResource(R.drawable.ic_station_tram);
        }

        // Starting state: the minutes input, the alarm panel and the vehicle spinner stay hidden
        // until a selection shows them. The FALSE tag marks the button as not in manual mode,
        // which toggleManualTime unboxes.
        minutesLayout.setVisibility(View.GONE);
        alarmPanel.setVisibility(View.GONE);
        gosNumber.bind(getActivity(), station, route);
        gosNumber.setVisibility(View.GONE);
        pushButton.setTag(Boolean.FALSE);

        // Spinner positions checked in onPushTypeSelected, onNotifyTypeSelected and submit()
        // follow the order of these resource arrays.
        alarmPushType.setResArray(getResources().getStringArray(R.array.push_types));
        notifyType.setResArray(getResources().getStringArray(R.array.notif_type));

        // The default window runs from now to 15 minutes later. Calendar.add carries over hours
        // and days, so 23:50 gives an end of "0:05".
        Calendar c = Calendar.getInstance();
        startTime.setText(String.format("%1d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
        c.add(Calendar.MINUTE, 15);
        endTime.setText(String.format("%1d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));

        // Wraps the label text from the layout in guillemets; the view is re-inflated on
        // recreation, so quotes don't accumulate.
        requestTime.setText("«" + requestTime.getText().toString() + "»");

        timeGrid.setHasFixedSize(true);
        // Two columns, each item taking one cell; showTimeGrid reads this span count back.
        GridLayoutManager glm = new GridLayoutManager(getActivity(), 2);
        timeGrid.setLayoutManager(glm);
        timeGrid.setNestedScrollingEnabled(false);
        // INVISIBLE keeps the grid in the layout while it is hidden, unlike GONE.
        timeGrid.setVisibility(View.INVISIBLE);

        // every item takes a single column
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        // The lambda lets the adapter switch the push button back to its inactive state.
        final MinutesAdapter adapter = new MinutesAdapter(getContext(), () -> resetPushButton());

        category.setResArray(getResources().getStringArray(R.array.tc_category));
        timeGrid.setAdapter(adapter);
        // post defers showTimeGrid until the view's message queue runs it, which is after
        // onViewCreated returns.
        timeGrid.post(() -> showTimeGrid(adapter));
    }


    /**
     * Same as the "not push" branch of toggleManualTime, but it leaves the adapter's minute
     * selection alone.
     */
    public final void resetPushButton() {
        minutesLayout.setVisibility(View.GONE);
        pushButton.setBackgroundResource(R.drawable.push_btn_inactiv);
        pushButton.setTextColor(getResources().getColor(R.color.main_black));
        pushButton.setTag(Boolean.FALSE);
    }

    /**
     * Passes the layout manager's span count (2, set in onViewCreated) to the adapter and redraws
     * all items.
     */
    public final void showTimeGrid(MinutesAdapter adapter) {
        timeGrid.setVisibility(View.VISIBLE);

        int columnCount = ((GridLayoutManager) timeGrid.getLayoutManager()).getSpanCount();
        adapter.setColumnCount(columnCount);
        adapter.notifyDataSetChanged();
    }

    /**
     * Position 0 shows the start/end range, and positions 1 and 2 show the request-time label; any
     * other position leaves visibility unchanged.
     */
    public void onNotifyTypeSelected(Spinner view, int position) {
        switch (position) {
            case 0:
                notifyRange.setVisibility(View.VISIBLE);
                requestTime.setVisibility(View.GONE);
                break;

            case 1:
            case 2:
                notifyRange.setVisibility(View.GONE);
                requestTime.setVisibility(View.VISIBLE);
                break;
        }
    }



    /**
     * Switches between picking a preset minute value from the grid and typing minutes by hand. The
     * state lives in the button tag, which must already be a Boolean.
     */
    public void toggleManualTime() {
        //---------------------------------------
        // Push/not push button pressed
        //---------------------------------------

        boolean push = (Boolean)pushButton.getTag();

        if (!push) {
            // Move to push state

            ((MinutesAdapter)timeGrid.getAdapter()).selectMinutes(-1);

            pushButton.setBackgroundResource(R.drawable.push_btn_active);
            pushButton.setTextColor(getResources().getColor(R.color.white));
            pushButton.setTag(Boolean.TRUE);
            minutesLayout.setVisibility(View.VISIBLE);
            // Focus must be on the field before showSoftInput, which targets the focused view.
            minutes.requestFocus();

            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(minutes, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Move to not push state

            minutesLayout.setVisibility(View.GONE);
            pushButton.setBackgroundResource(R.drawable.push_btn_inactiv);
            pushButton.setTextColor(getResources().getColor(R.color.main_black));
            pushButton.setTag(Boolean.FALSE);

            ((MinutesAdapter)timeGrid.getAdapter()).selectMinutes(0);
        }
    }

    /**
     * Each validation failure returns before the button is disabled, so the user can correct the
     * input and tap again.
     */
    public void submit() {
        Push push = new Push();

        // INIT STATION Related fields
        push.mobileId = SettingsStorage.getMobileId();
        push.cityCode = SettingsStorage.getCityCode();
        push.stationId = station.id;


        // INIT EVENT TYPE related fields
        push.notifyType = PushConst.NotifyType.codeForPosition(notifyType.getSelectedItemPosition());
        // Only the before-arrival type carries an interval, and it is sent in seconds.
        if (push.notifyType == PushConst.NotifyType.BEFORE_ARRIVAL.getCode()) {
            int pushInterval = ((MinutesAdapter)timeGrid.getAdapter()).getSelectedMinutes();

            // -1 means no grid choice, so the typed value is used. For example, a typed "10"
            // becomes 600 seconds; a grid value of 5 becomes 300.
            if (pushInterval == -1) {
                if (minutes.getText().toString().length() > 0) {
                    // Integer.valueOf throws on non-numeric text such as "1a".
                    int value = Integer.valueOf(minutes.getText().toString());

                    // The typed value is compared in minutes, while the vehicle check below
                    // compares getArr against MIN_ARRIVAL_TIME * 60.
                    if (value < PushConst.MIN_ARRIVAL_TIME) {
                        Toast.makeText(getContext(), R.string.arrivetime_too_small, Toast.LENGTH_LONG).show();
                        return;
                    }

                    pushInterval = value * 60;
                } else {
                    Toast.makeText(getContext(), R.string.error_set_arrivetime, Toast.LENGTH_LONG).show();
                    return;
                }

            } else {
                pushInterval *= 60;
            }

            push.arrivalSeconds = pushInterval;
        }


        // INIT ROUTE/VEHICLE Related fields
        if (category.getSelectedItemPosition() == 1) {
            // Push for vehicle
            push.objId = gosNumber.getObjId();
            if (push.objId == null) {
                Toast.makeText(getContext(), R.string.error_set_gosnumber, Toast.LENGTH_LONG).show();
                return;
            }
            // getArr is compared against MIN_ARRIVAL_TIME * 60, so it is taken as seconds.
            if (gosNumber.getArr() < PushConst.MIN_ARRIVAL_TIME * 60) {
                Toast.makeText(getContext(), R.string.arrivetime_too_small, Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            // Push for route
            push.routeId = route.id;
        }


        // INIT ALARM/NOTIFY TIME related fields
        if (alarmPushType.getSelectedItemPosition() == 0) {
            push.startDate = PushPeriod.start();
            push.endDate = PushPeriod.end();
        } else {
            push.startTime = toDuration(startTime.getText().toString());
            push.endTime = toDuration(endTime.getText().toString());

            if (daysCheckbox.getSelectedDay() == 0) {
                Toast.makeText(getContext(), R.string.not_selected_days, Toast.LENGTH_LONG).show();
                return;
            } else {
                push.days = daysCheckbox.getSelectedDay();
            }
        }

        // Only the failure paths unlock the button again; on success the activity finishes.
        submit.setEnabled(false);

        // A token cached on the application by TokenCallback skips both the FCM fetch and server
        // registration.
        if (((SmartTransportApplication)getActivity().getApplication()).token != null) {
            sendPush(push);
        } else {
            // Get token
            FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> onTokenReceived(push, task));
        }
    }

    /**
     * Parses the current "H:MM" text into the dialog's initial hour and minute, in 24-hour mode.
     */
    public void pickStartTime() {
        String[] tmp = startTime.getText().toString().split(":");
        TimePickerDialog timeDialog = new TimePickerDialog(getContext(), (view, hourOfDay, minute) -> onStartTimeSet(view, hourOfDay, minute),
            Integer.valueOf(tmp[0]), Integer.valueOf(tmp[1]), true);
        timeDialog.show();
    }

    /**
     * Same as pickStartTime, for the end field.
     */
    public void pickEndTime() {
        String[] tmp = endTime.getText().toString().split(":");

        TimePickerDialog timeDialog = new TimePickerDialog(getContext(), (view, hourOfDay, minute) -> onEndTimeSet(view, hourOfDay, minute),
            Integer.valueOf(tmp[0]), Integer.valueOf(tmp[1]), true);
        timeDialog.show();
    }


    /**
     * Position 1 shows the vehicle spinner that submit() reads; 0 hides it.
     */
    public void onCategorySelected(Spinner view, int position) {
        switch (position) {
            case 0:
                gosNumber.setVisibility(View.GONE);
                break;
            case 1:
                gosNumber.setVisibility(View.VISIBLE);
                break;
        }
    }



    /**
     * Position 1 shows the alarm panel with the time window and days; 0 hides it.
     */
    public void onPushTypeSelected(Spinner view, int position) {
        switch (position) {
            case 0:
                alarmPanel.setVisibility(View.GONE);
                break;
            case 1:
                alarmPanel.setVisibility(View.VISIBLE);
                break;
        }
    }
}
