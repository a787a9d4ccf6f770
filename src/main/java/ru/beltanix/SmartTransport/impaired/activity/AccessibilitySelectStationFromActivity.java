/*
 * Lets the user pick the boarding station on the chosen route, by tapping or by voice. loadContent
 * starts loader 0, which fetches the route's stations through RouteStationsLoader. While it loads,
 * the reload button serves as a status label. onLoadFinished fills a RouteStationAdapter or
 * reports empty or failed data. When the announcement ends, updateViews shows the list, starts the
 * SpeechRecognizer if voice search is active, or moves on to the destination screen after a tap.
 * Recognised text filters the adapter in onResults.
 */
package ru.beltanix.SmartTransport.impaired.activity;

import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import alnolia.AccessibilityUtils;
import alnolia.RecyclerItemClickListener;
import alnolia.RouteStationAdapter;
import alnolia.RouteStationsLoader;
import alnolia.SelectStationFromBinding;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerRoute;
import ru.beltanix.SmartTransport.server.data.ServerRouteStation;
import ru.beltanix.SmartTransport.server.data.ServerRouteType;
import ru.beltanix.SmartTransport.server.data.ServerStation;

public class AccessibilitySelectStationFromActivity
        extends AccessibilityBaseVoiceSearchActivity
        implements LoaderManager.LoaderCallbacks<ServerRouteStation[]>
{
    public final String simpleName = AccessibilitySelectStationFromActivity.this.getClass()
            .getSimpleName();

    public RecyclerView stationList;
    /**
     * Serves as both the retry control and the status label for loading, errors, empty data and
     * "not found".
     */
    public Button reloadButton;
    public SelectStationFromBinding binding;
    public Button speakButton;

    @Override
    public void onAudioPermissionGranted() { speakButton.setText(R.string.start_listen_impaired); }

    @Override
    public void onAudioPermissionDenied() { speakButton.setText(R.string.permission_not_granted_impaired); }

    /**
     * Same role as on the route screen: it gates onResults and onError and tells updateViews to
     * start listening.
     */
    public boolean listening;

    public void reloadStations()
    {
        // A running loader only produces a spoken "please wait". Otherwise restartLoader discards
        // the old loader and calls onCreateLoader again.
        if (getSupportLoaderManager().hasRunningLoaders()) {
            speakInterrupting(getString(R.string.plz_wait3_impaired));
            return;
        }
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    public void goBack() { onBackPressed(); }

    public void toggleListening()
    {
        if (!hasAudioPermission())
        {
            requestAudioPermission();
            return;
        }
        if (listening == false)
        {
            listening = true;

            stationList.setVisibility(View.INVISIBLE);
            speakButton.setText(R.string.listening_station_impaired);
            speakStringRes(R.string.listening_station_impaired);
        }
        else
        {
            listening = false;

            speakButton.setText(R.string.start_listen_impaired);
            // Unlike the route screen, stopping also stops the live recognizer session.
            speechRecognizer.stopListening();
            RouteStationAdapter adapter =
                    (RouteStationAdapter)stationList.getAdapter();
            adapter.filter("");
            stationList.setVisibility(View.VISIBLE);
            speakStringRes(R.string.listening_stop_impaired);
        }
    }

    @Override
    public void loadContent()
    {
        // initLoader reuses an existing loader with id 0 if there is one, and creates it through
        // onCreateLoader only when there is none.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void updateViews()
    {
        if (itemChosen)
        {
            startNextActivity(AccessibilitySelectStationToActivity.class);
            return;
        }
        if (listening)
        {
            // Listening starts only after the spoken prompt has finished, through the shared
            // recognizerIntent.
            speechRecognizer.startListening(recognizerIntent);
            return;
        }
        // Only a non-empty list replaces the reload button. After an empty or failed load, the
        // button stays visible with its message.
        if (stationList.getAdapter() != null && stationList.getAdapter().getItemCount() > 0)
        {
            stationList.setVisibility(View.VISIBLE);
            reloadButton.setVisibility(View.INVISIBLE);
            stationList.requestFocus();
            speakButton.setVisibility(View.VISIBLE);

            if (!hasAudioPermission())
            {
                speakButton.setText(R.string.permission_not_granted_impaired);
            }
            else
            {
                speakButton.setText(R.string.start_listen_impaired);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always returns to route selection, carrying the current selection.
        startPrevActivity(AccessibilitySelectRouteActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = SelectStationFromBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        speakButton = binding.speakButton;

        stationList = binding.stationList;
        reloadButton = binding.reloadButton;
        binding.backButton.setOnClickListener(new View.OnClickListener() {
                                         public void onClick(View v) {
                                             goBack();
                                         }
                                     }
        );
        binding.reloadButton.setOnClickListener(new View.OnClickListener() {
                 public void onClick(View v) {
                     reloadStations();
                 }
             }
        );
        binding.speakButton.setOnClickListener(new View.OnClickListener() {
                 public void onClick(View v) {
                     toggleListening();
                 }
             }
        );

        // Requires selectRoute.routeType and selectRoute.routeId to be present in the cached type
        // and route maps. Both are appended to the heading text.
        String typeInfo =
                DataCache.getRouteTypesLazy().get(selectRoute.routeType).name;
        String routeInfo =
                "№ " + DataCache.getRoutesByIdLazy().get(selectRoute.routeId).number;
        TextView textViewFrom = (TextView)findViewById(R.id.text_choice_map_point);
        textViewFrom.setText(
                textViewFrom.getText() + " " + typeInfo + " " + routeInfo
        );

        stationList.setHasFixedSize(true);

        // Hidden until the station list is shown by updateViews.
        speakButton.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        stationList.setLayoutManager(layoutManager);
        stationList.addOnItemTouchListener(new RecyclerItemClickListener(this, stationList,
          new RecyclerItemClickListener.OnItemClickListener() {
              @Override
              public void onItemClick(View view, int position) {
                  // Navigation waits for the announcement to finish; updateViews then sees
                  // itemChosen.
                  itemChosen = true;
                  ServerRouteStation station  =
                          ((RouteStationAdapter) stationList.getAdapter())
                          .getStation(position);
                  selectRoute.stationFromId = station.station_id;
                  // The station's ord is stored together with its id.
                  selectRoute.stationOrd = station.ord;
                  String announce = getString(R.string.choice_impaired) + " " +
                          DataCache.getStationsByIdLazy().get(station.station_id).name;
                  // No speech below Lollipop, so the screen navigates at once.
                  if (!speakInterrupting(announce))
                  {
                      startNextActivity(AccessibilitySelectStationToActivity.class);
                  }
              }
          }
        ));
    }

    @Override
    public Loader<ServerRouteStation[]> onCreateLoader(int id, Bundle args)
    {
        // Every new load switches the screen to the waiting state and says so aloud.
        reloadButton.setText(R.string.plz_wait3_impaired);
        reloadButton.setVisibility(View.VISIBLE);
        stationList.setVisibility(View.INVISIBLE);
        speakButton.setVisibility(View.INVISIBLE);
        speakInterrupting(getString(R.string.plz_wait3_impaired));
        // Loads the stations of the selected route; the two -1 arguments are passed as they stand.
        return new RouteStationsLoader(this, selectRoute.routeId, -1, -1);
    }

    @Override
    public void onLoadFinished(Loader<ServerRouteStation[]> loader, ServerRouteStation[] data) {
        // Empty data leaves the list unset and puts the message on the reload button, so the user
        // can try again.
        if (data != null) {
            if (data.length == 0)
            {
                reloadButton.setText(R.string.empty_station_from_list_impaired);
                speakStringRes(R.string.empty_station_from_list_impaired);
            }
            else
            {
                RouteStationAdapter adapter =
                        new RouteStationAdapter(data);
                stationList.setAdapter(adapter);

                speakStringRes(R.string.loaded_station_from_impaired);
            }
        }
        else
        {
            // Null data is treated as a load failure: the list is hidden and the reload button
            // offers a retry.
            stationList.setVisibility(View.INVISIBLE);
            reloadButton.setVisibility(View.VISIBLE);
            reloadButton.setText(R.string.error_load_impaired);
            speakStringRes(R.string.error_load_impaired);
        }
    }

    @Override
    public void onLoaderReset(Loader<ServerRouteStation[]> loader) {

    }

    @Override
    public void onError(int error) {
        // Ignores late errors after listening was turned off.
        if (listening == false)
            return;
        listening = false;
        speakButton.setText(R.string.start_listen_impaired);
        RouteStationAdapter adapter =
                (RouteStationAdapter)stationList.getAdapter();
        adapter.filter("");
        stationList.setVisibility(View.VISIBLE);

        // Codes 1 to 4 pick speechResultMessages[error - 1]; any other code speaks the first
        // message.
        if (error > 0 && error < 5)
            speak(speechResultMessages[error - 1]);
        else
            speak(speechResultMessages[0]);
    }

    @Override
    public void onResults(Bundle results) {
        if (listening == false)
            return;
        listening = false;

        ArrayList<String> speech = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        // RESULTS_RECOGNITION is ordered best first, so index 0 is the top hypothesis.
        String inputText = speech.get(0);

        speakButton.setText(inputText);
        RouteStationAdapter adapter =
                (RouteStationAdapter)stationList.getAdapter();
        stationList.setVisibility(View.VISIBLE);
        if (adapter.filter(inputText))
            AccessibilityUtils.focusList(this, stationList);
        else
        {
            speakStringRes(R.string.not_found_impaired);
            // With no separate status text on this screen, "not found" goes onto the reload
            // button.
            reloadButton.setText(R.string.not_found_impaired);
        }
    }

}
