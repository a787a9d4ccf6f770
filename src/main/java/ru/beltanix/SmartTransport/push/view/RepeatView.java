/*
 * A clickable row shows which weekdays are chosen and opens a dialog to change them. initViews
 * takes day names from the locale's Calendar, orders them Monday through Sunday and selects every
 * day. performClick opens the dialog, whose day list and select-all box edit the shared
 * selectedDays array that getSelectedDay packs into a bit mask. Both the select-all box and the
 * per-day toggle keep at least one day selected. The close button restores the selection from when
 * the dialog opened, while apply keeps the edits.
 */
package ru.beltanix.SmartTransport.push.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import alnolia.DaysAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import ru.beltanix.SmartTransport.R;

public class RepeatView extends FrameLayout {
    public String[] dayLongNames;
    public String[] dayShortNames;
    /**
     * Parallel to dayLongNames and dayShortNames: index i refers to the same day in all three
     * arrays.
     */
    public Boolean[] selectedDays;

    public DaysAdapter daysAdapter;
    public TextView selectedDaysText;
    public CheckBox selectAllBox;
    public View applyButton;

    /**
     * Checking selects every day, and unchecking clears all but index 0, the first day in display
     * order, so the selection never becomes empty. The adapter is refreshed here, but the summary
     * text only when the dialog is dismissed.
     */
    public CompoundButton.OnCheckedChangeListener selectAllListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                for (int i = 0; i < selectedDays.length; i++) {
                    selectedDays[i] = true;
                }
            } else {
                // at least one day must stay selected
                for(int i = 0; i < selectedDays.length; i++) {
                    selectedDays[i] = false;
                }
                selectedDays[0] = true;
            }

            daysAdapter.updateSelection(selectedDays);
        }
    };

    public RepeatView(@NonNull Context context, @Nullable AttributeSet attrs, int i) {
        super(context, attrs, i);
        initViews();
    }

    public RepeatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RepeatView(@NonNull Context context) {
        super(context);
        initViews();
    }

    // bit i is set when day i is selected
    public Integer getSelectedDay() {
        Integer result = 0;

        for (int i = 0, n = selectedDays.length; i < n; i++) {
            if (selectedDays[i]) {
                result |= (int)Math.pow(2, i);
            }
        }

        return result;
    }

    /**
     * Reverse lookup: returns the first key whose value matches val, or null if none does.
     */
    public String findKeyByValue(Map map, Integer val) {
        for (Object o : map.entrySet()) {
            Map.Entry entry = (Map.Entry) o;

            if (val == entry.getValue()) {
                return (String) entry.getKey();
            }
        }

        return null;
    }

    public final void initViews() {
        // The row layout is inflated into this FrameLayout; the dialog layout is inflated
        // separately on each click.
        inflate(getContext(), R.layout.push_spinner_item, this);
        selectedDaysText = findViewById(R.id.push_spinner_item_calendar_items);

        setOnClickListener(this::onSelfClick);

        TextView nameView = ((TextView)findViewById(R.id.push_spinner_item_name));
        nameView.setText(getContext().getString(R.string.repeat));

        Calendar c = Calendar.getInstance(getResources().getConfiguration().locale);

        // Both maps go from localized day name to the Calendar DAY_OF_WEEK number, SUNDAY = 1
        // through SATURDAY = 7.
        Map longNames = c.getDisplayNames(Calendar.DAY_OF_WEEK, Calendar.LONG, getResources().getConfiguration().locale);
        Map shortNames = c.getDisplayNames(Calendar.DAY_OF_WEEK, Calendar.SHORT, getResources().getConfiguration().locale);

        Integer[] defKeys = (Integer[])shortNames.values().toArray(new Integer[shortNames.values().size()]);

        dayLongNames = new String[defKeys.length];
        dayShortNames = new String[defKeys.length];

        Integer[] days = new Integer[defKeys.length];

        // the week starts on Monday in every locale, so each bit keeps its day
        // After sorting, the first key (the lowest day number) is moved to the end so the
        // other days come first.
        Arrays.sort(defKeys);
        // For keys 1..7 this yields 2,3,4,5,6,7,1, that is Monday through Saturday followed by
        // Sunday.
        for (int i = 1; i < defKeys.length; i++) {
            days[i - 1] = defKeys[i];
        }

        days[days.length - 1] = defKeys[0];

        selectedDays = new Boolean[defKeys.length];
        for (int i = 0; i < days.length; i++) {
            dayLongNames[i] = findKeyByValue(longNames, days[i]);
            selectedDays[i] = true;
            dayShortNames[i] = findKeyByValue(shortNames, days[i]);
        }

        updateSummaryText();
    }

    public final void updateSummaryText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < dayShortNames.length; i++) {
            if (selectedDays[i]) {
                String day = dayShortNames[i];
                // Only the first character is upper-cased; the rest of the short name is kept as
                // the locale gives it.
                sb.append(day.substring(0, 1).toUpperCase() + day.substring(1));
                sb.append(", ");
            }
        }

        // Removes the comma after the last day. This relies on at least one day being selected,
        // since with none the builder is empty and delete would throw.
        sb.delete(sb.length() - 2, sb.length() - 1);

        selectedDaysText.setText(sb.toString());
    }

    private void onSelfClick(View v) {
        performClick();
    }

    /**
     * Close button handler: swaps back the copy taken when the dialog opened and pushes it to the
     * adapter, discarding edits made in the dialog.
     */
    private void onSelectConfirmed(AlertDialog dialog, Boolean[] oldSelected, View v) {
        dialog.dismiss();

        selectedDays = oldSelected;
        daysAdapter.updateSelection(selectedDays);

        updateSummaryText();
    }

    /**
     * Apply handler: day clicks already edited selectedDays in place, so only the summary needs
     * redrawing.
     */
    private void onApplyClicked(AlertDialog dialog, View v) {
        dialog.dismiss();

        updateSummaryText();
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getContext());

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.push_spinner_dropdown_days_dialog, null);
        dlgBuilder.setView(view);
        AlertDialog dialog = dlgBuilder.create();
        // Snapshot for the close button; copyOf makes a separate array, so later toggles don't
        // reach it.
        Boolean[] oldSelectedDays = Arrays.copyOf(selectedDays, selectedDays.length);
        view.findViewById(R.id.closeButton).setOnClickListener(v -> onSelectConfirmed(dialog, oldSelectedDays, v));

        selectAllBox = view.findViewById(R.id.select_all);
        // The box is set to match the selection before its listener is attached, so this initial
        // state doesn't select or clear any days.
        selectAllBox.setChecked(true);
        for (int i = 0; i < selectedDays.length; i++) {
            if (!selectedDays[i]) {
                selectAllBox.setChecked(false);
                break;
            }
        }

        selectAllBox.setOnCheckedChangeListener(selectAllListener);

        applyButton = view.findViewById(R.id.apply);
        applyButton.setOnClickListener(v -> onApplyClicked(dialog, v));


        RecyclerView list = view.findViewById(R.id.push_spinner_items_list);

        // A new adapter is built on each open and becomes the one selectAllListener refreshes.
        daysAdapter = new DaysAdapter(dayLongNames, selectedDays, new DaysAdapter.OnDayClickListener() {
            @Override
            public void onDayClick(int position) {
                selectedDays[position] = !selectedDays[position];

                // The listener is detached while the box is adjusted, so setChecked here does not
                // trigger select-all or clear-all.
                selectAllBox.setOnCheckedChangeListener(null);

                boolean isChecked = false;

                for (int i = 0; i < selectedDays.length; i++) {
                    isChecked |= selectedDays[i];
                }

                // the last selected day can't be deselected
                if (!isChecked) {
                    selectedDays[position] = !selectedDays[position];
                    selectAllBox.setOnCheckedChangeListener(selectAllListener);
                    return;
                }

                // The box ends checked only when no day is unselected.
                selectAllBox.setChecked(true);

                for (int i = 0; i < selectedDays.length; i++) {
                    if (!selectedDays[i] && selectAllBox.isChecked()) {
                        selectAllBox.setChecked(false);
                        break;
                    }
                }

                selectAllBox.setOnCheckedChangeListener(selectAllListener);

                daysAdapter.updateSelection(selectedDays);
            }
        });
        list.setAdapter(daysAdapter);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getContext()));

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.push_spinner_dialog_bg);
        dialog.show();

        return true;
    }
}
