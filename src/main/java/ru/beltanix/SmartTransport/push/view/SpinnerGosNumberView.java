/*
 * A button lets the user pick one vehicle among those forecast on a route for a station, and polls
 * to keep that list fresh. bind stores station and route and builds refreshTask, which restarts
 * loader 0 of the activity with this view as callbacks. Each finished load updates the label, the
 * selection and any open dialog, then schedules the next run. selectedIndex, with -1 meaning no
 * vehicle, ties the label, getObjId, getArr and the dialog list to the current transports array.
 * bind must run before a refresh is posted, since the loader reads the station and route set
 * there.
 */
package ru.beltanix.SmartTransport.push.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import alnolia.RecyclerItemClickListener;
import alnolia.TransportLoader;
import alnolia.TransportAdapter;
import alnolia.VoiceTimings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.server.data.ServerRoute;
import ru.beltanix.SmartTransport.server.data.ServerRouteForecastAllTransport;
import ru.beltanix.SmartTransport.server.data.ServerStation;

public class SpinnerGosNumberView extends AppCompatButton implements LoaderManager.LoaderCallbacks<ServerRouteForecastAllTransport[]> {
    public ServerStation station;

    public ServerRoute route;

    public String routeLabel;

    public ServerRouteForecastAllTransport transports[];

    public AlertDialog dialog;

    /**
     * Index into transports of the chosen vehicle, or -1 when nothing is chosen.
     */
    public int selectedIndex = -1;

    public float originalTextSize;
    public float smallTextSize;

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the view.
     */
    public Handler refreshHandler = new Handler();
    public Runnable refreshTask;

    public SpinnerGosNumberView(Context context) {
        super(context);
    }

    public SpinnerGosNumberView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SpinnerGosNumberView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public void bind(FragmentActivity activity, ServerStation station, ServerRoute route) {
        this.station = station;
        this.route = route;
        // Type and number are concatenated without a separator.
        this.routeLabel = route.type + route.number;

        refreshTask = new Runnable() {
            @Override
            public void run() {
                // Posting through runOnUiThread keeps restartLoader on the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // restartLoader drops any earlier loader with id 0 and calls
                        // onCreateLoader again, so each run fetches fresh data.
                        activity.getSupportLoaderManager().restartLoader(0, null, SpinnerGosNumberView.this);
                    }
                });
            }
        };

        setText(R.string.plz_wait5_impaired);

        // getTextSize returns pixels; dividing by scaledDensity gives sp, the unit
        // setTextSize(float) expects. For 48 px at scaledDensity 3 this is 16 sp, and the small
        // size is 11 sp.
        originalTextSize = getTextSize() / getResources().getDisplayMetrics().scaledDensity;
        smallTextSize = originalTextSize - 5;
        setTextSize(smallTextSize);
    }

    @NonNull
    @Override
    public Loader<ServerRouteForecastAllTransport[]> onCreateLoader(int i, @Nullable Bundle bundle) {
        // Each load requests the forecast for the bound station and route.
        return new TransportLoader(getContext(), station.id, route.id);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<ServerRouteForecastAllTransport[]> loader, ServerRouteForecastAllTransport[] serverRouteForecastAllTransports) {
        if (serverRouteForecastAllTransports != null) {
            // Read before transports is replaced, because getObjId indexes the old array.
            String selectedObjId = getObjId();
            transports = serverRouteForecastAllTransports;
            // An empty list clears the selection and shows the route with an empty-list message.
            if (transports.length == 0) {
                selectedIndex = -1;
                setTextSize(smallTextSize);
                setText(routeLabel + " " + getResources().getString(R.string.empty_transport_list_impaired));
            } else {
                if (selectedIndex != -1) {
                    int localIndex = -1;
                    for (int i = 0, n = serverRouteForecastAllTransports.length; i < n; i++) {
                        // The selected vehicle is looked up in the new list by its id; if it is
                        // gone, selection falls back to the first vehicle.
                        if (selectedObjId.equals(serverRouteForecastAllTransports[i].obj_id)) {
                            localIndex = i;
                            break;
                        }
                    }

                    selectedIndex = localIndex;

                    // When the vehicle is still listed, the label is left as is.
                    if (selectedIndex == -1) {
                        selectedIndex = 0;
                        setTextSize(originalTextSize);
                        setText(routeLabel + " " + serverRouteForecastAllTransports[selectedIndex].gos_num);
                    }
                } else {
                    // The first non-empty load with no prior choice selects the first vehicle.
                    selectedIndex = 0;
                    setTextSize(smallTextSize);
                    setText(routeLabel + " " + serverRouteForecastAllTransports[selectedIndex].gos_num);
                }
            }
        } else {
            // A failed load (null) keeps the last good list and label; the error text appears only
            // if no list has ever loaded.
            if (transports == null) {
                setTextSize(smallTextSize);
                setText(routeLabel + " " + getResources().getString(R.string.error_load_impaired));
            }
        }

        // update dialog if exists
        if (dialog != null) {
            RecyclerView list = dialog.findViewById(R.id.push_spinner_items_list);
            TextView emptyView = dialog.findViewById(R.id.empty);

            // The open dialog mirrors the view: the empty text copies the button's label,
            // otherwise the list is rebuilt with the new data.
            if (selectedIndex == -1) {
                emptyView.setVisibility(VISIBLE);
                list.setVisibility(GONE);
                emptyView.setText(getText().toString());
            } else {
                emptyView.setVisibility(GONE);
                list.setVisibility(VISIBLE);

                list.setAdapter(new TransportAdapter(getContext(), selectedIndex, route, transports));
            }
        }

        // Every finished load schedules the next refresh, which forms the polling loop; a refresh
        // that is already pending is replaced, so one loop runs.
        refreshHandler.removeCallbacks(refreshTask);
        refreshHandler.postDelayed(refreshTask, VoiceTimings.refreshInterval.intValue());
    }

    @Override
    public void onLoaderReset(@NonNull Loader<ServerRouteForecastAllTransport[]> loader) {

    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        if (visibility == VISIBLE) {
            // Each time the view becomes visible, a refresh is scheduled in place of a pending one;
            // hiding or detaching removes all pending callbacks.
            refreshHandler.removeCallbacks(refreshTask);
            refreshHandler.postDelayed(refreshTask, VoiceTimings.refreshInterval.intValue());
        } else {
            if (refreshHandler != null) {
                refreshHandler.removeCallbacksAndMessages(null);
            }

        }

        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onDetachedFromWindow() {
        // Detaching stops polling, so no loader restart is posted after the view leaves the
        // window.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }

        super.onDetachedFromWindow();
    }

    /**
     * Arrival value of the chosen vehicle; callers must ensure transports is loaded and
     * selectedIndex is not -1.
     */
    public int getArr() {
        return transports[selectedIndex].arrt;
    }

    public String getObjId() {
        if (selectedIndex == -1) {
            return null;
        }

        return transports[selectedIndex].obj_id;
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getContext());

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.push_spinner_dropdown_dialog, null);
        dlgBuilder.setView(view);
        // Kept in a field so later loads can update this dialog's list.
        dialog = dlgBuilder.create();
        view.findViewById(R.id.closeButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RecyclerView list = view.findViewById(R.id.push_spinner_items_list);
        TextView emptyView = view.findViewById(R.id.empty);

        // Before any successful load, or with an empty list, the dialog shows the label text
        // instead of a list.
        if (selectedIndex == -1) {
            emptyView.setVisibility(VISIBLE);
            list.setVisibility(GONE);
            emptyView.setText(getText().toString());
        } else {
            emptyView.setVisibility(GONE);
            list.setVisibility(VISIBLE);

            list.setAdapter(new TransportAdapter(getContext(), selectedIndex, route, transports));
        }

        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getContext()));

        // Tapping a row selects that vehicle and updates the label; the text size is left
        // unchanged.
        list.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), list, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedIndex = position;
                setText(routeLabel + " " + transports[selectedIndex].gos_num);
                dialog.dismiss();
            }
        }));

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.push_spinner_dialog_bg);
        dialog.show();

        return true;
    }
}
