/*
 * Loads, through the loader with id 0, the forecasts of the chosen route's vehicles for the
 * departure stop and lists them with TransportAdapter. A tap records the vehicle in the shared
 * selectRoute, resets the start screen's stored state, and announces the vehicle's number and
 * arrival time. The next screen opens at once when speakInterrupting returns false, and otherwise
 * from updateViews once itemChosen is seen. Back always opens the destination-stop screen.
 */
package ru.beltanix.SmartTransport.impaired.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import alnolia.RecyclerItemClickListener;
import alnolia.SelectTransportBinding;
import alnolia.TimeFormatter;
import alnolia.TransportAdapter;
import alnolia.TransportLoader;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerRoute;
import ru.beltanix.SmartTransport.server.data.ServerRouteForecastAllTransport;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

/**
 * Fifth step: loads the vehicles of selectRoute.routeId heading to the departure stop and stores
 * the chosen vehicle's id in vehicleId before the trip starts.
 */
public class AccessibilitySelectTransportActivity
        extends AccessibilityBaseActivity
        implements LoaderManager.LoaderCallbacks<ServerRouteForecastAllTransport[]>
{
    public RecyclerView transportList;
    public Button reloadButton;
    public SelectTransportBinding binding;

    public void reloadTransport()
    {
        // Prevents a second load while one is running; the user is told to wait instead.
        if (getSupportLoaderManager().hasRunningLoaders()) {
            speakInterrupting(getString(R.string.plz_wait5_impaired));
            return;
        }
        // restartLoader drops the previous result and calls onCreateLoader again, which puts the
        // screen back into its wait state.
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    public void goBack() { onBackPressed(); }

    @Override
    public void loadContent()
    {
        // initLoader keeps a loader that survived re-creation and delivers its data again instead
        // of loading anew.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void updateViews()
    {
        // A choice made while its announcement was playing is completed here, after the speech.
        if (itemChosen)
        {
            startNextActivity(AccessibilityStartActivity.class);
            return;
        }
        // The list is shown only once an adapter with rows is set; until then the reload button
        // keeps its wait, empty or error text.
        if (transportList.getAdapter() != null && transportList.getAdapter().getItemCount() > 0)
        {
            transportList.setVisibility(View.VISIBLE);
            reloadButton.setVisibility(View.INVISIBLE);
            transportList.requestFocus();
        }
    }

    @Override
    public void onBackPressed() {
        startPrevActivity(AccessibilitySelectStationToActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = this.getClass().getSimpleName();

        binding = SelectTransportBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        transportList = binding.transportList;
        reloadButton = binding.reloadButton;
        binding.backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    goBack();
                }
            }
        );
        binding.reloadButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    reloadTransport();
                }
            }
        );

        // A fixed size lets RecyclerView skip laying itself out again when the adapter content
        // changes.
        transportList.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        transportList.setLayoutManager(layoutManager);
        transportList.addOnItemTouchListener(new RecyclerItemClickListener(this, transportList,
          new RecyclerItemClickListener.OnItemClickListener() {
              @Override
              public void onItemClick(View view, int position) {
                  // Set before the announcement so updateViews, called after it, opens the start
                  // screen.
                  itemChosen = true;
                  // Reads the adapter's transports array directly at the tapped row position.
                  ServerRouteForecastAllTransport transport =
                          ((TransportAdapter) transportList.getAdapter()).transports[position];
                  // The voice service asks for this vehicle's forecasts by its id.
                  selectRoute.vehicleId = transport.obj_id;
                  // A new trip: the start screen must not leave at once on the last trip's flag.
                  SettingsStorage.setAccessibilityStartActivityFlag(false);
                  // The stored last message is emptied as well, so the previous trip's text is not
                  // carried into this one.
                  SettingsStorage.setAccessibilityStartActivityLastMsg("");
                  // Spoken text is the choice word, a space, gos_num, a comma and the arrival time
                  // that TimeFormatter builds from arrt.
                  String announce = getString(R.string.choice_impaired) + " " + transport.gos_num +
                          ", " + TimeFormatter.format(AccessibilitySelectTransportActivity.this, transport.arrt);
                  // A false result opens the start screen here; on true, itemChosen makes
                  // updateViews open it instead.
                  if (!speakInterrupting(announce))
                  {
                      startNextActivity(AccessibilityStartActivity.class);
                  }
              }
          }
        ));
    }

    /**
     * Hides the list and shows a wait message for the duration of the load.
     */
    @Override
    public Loader<ServerRouteForecastAllTransport[]> onCreateLoader(int id, Bundle args)
    {
        // The wait text is shown on the reload button and spoken, cutting off whatever was being
        // said.
        reloadButton.setText(R.string.plz_wait5_impaired);
        reloadButton.setVisibility(View.VISIBLE);
        transportList.setVisibility(View.INVISIBLE);
        speakInterrupting(getString(R.string.plz_wait5_impaired));
        // Forecasts are asked for the departure stop stationFromId, not the destination, on the
        // chosen route.
        return new TransportLoader(this, selectRoute.stationFromId, selectRoute.routeId);
    }

    @Override
    public void onLoadFinished(Loader<ServerRouteForecastAllTransport[]> loader, ServerRouteForecastAllTransport[] data) {
        // null means a load error and shows the reload option; an empty array means no vehicle
        // of the route is heading to the stop.
        if (data != null) {
            if (data.length == 0)
            {
                reloadButton.setText(R.string.empty_transport_list_impaired);
                speakStringRes(R.string.empty_transport_list_impaired);
            }
            else
            {
                // The route object comes from the cache by routeId and is handed to the adapter
                // together with the forecasts.
                ServerRoute route = DataCache.getRoutesByIdLazy().get(selectRoute.routeId);
                // The list is still invisible here; updateViews shows it once this adapter with
                // rows is set.
                transportList.setAdapter(new TransportAdapter(this, -1, route, data));

                speakStringRes(R.string.loaded_transport_impaired);
            }
        }
        else
        {
            transportList.setVisibility(View.INVISIBLE);
            reloadButton.setVisibility(View.VISIBLE);
            reloadButton.setText(R.string.error_load_impaired);
            speakStringRes(R.string.error_load_impaired);
        }
    }

    /**
     * Nothing is cleared; the adapter keeps the last array until a new one replaces it.
     */
    @Override
    public void onLoaderReset(Loader<ServerRouteForecastAllTransport[]> loader) {

    }
}
