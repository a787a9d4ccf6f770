/*
 * Shows the ten most recently viewed stations from SettingsStorage, resolved through DataCache,
 * and opens a station's forecast when it is tapped. The list is rebuilt on every onResume. No
 * remove listener is given to the adapter.
 */
package ru.beltanix.SmartTransport.menu;

import android.os.Bundle;
import android.view.View;

import alnolia.ActivityLastStationsBinding;
import alnolia.StationsAdapter;
import alnolia.OnStationClickListener;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.beltanix.SmartTransport.main.data.ViewedStation;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerStation;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

public class LastStationsActivity extends AppCompatActivity {

    public ActivityLastStationsBinding binding;
    public RecyclerView recyclerView;
    public StationsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityLastStationsBinding.inflate(
                getLayoutInflater()
        );

        setContentView(binding.getRoot());

        recyclerView = binding.stationsList;

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves like the system back button.
                onBackPressed();
            }
        });

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on resume picks up stations viewed since this screen was last shown.
        loadLastStations();
    }

    private void loadLastStations() {
        List stations = new ArrayList();
        // The order from storage is kept. Stations missing from the cache are dropped, so the list
        // can have fewer than ten rows.
        for (ViewedStation station : SettingsStorage.getLast10ViewedStation()) {

            ServerStation ss = DataCache.getStationsByIdLazy().get(station.stationId);
            if (ss != null)
                stations.add(ss);
        }

        // The remove listener is null, so no removal callback is registered for this list.
        adapter =
                new StationsAdapter(
                        this, stations, new OnStationClickListener() {
                    @Override
                    public void onStationClick(int stationId) {
                        StationForecastActivity.launch(LastStationsActivity.this,stationId);
                    }
                }, null);

        recyclerView.setAdapter(adapter);


    }
}
