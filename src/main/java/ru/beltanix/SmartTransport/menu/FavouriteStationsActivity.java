/*
 * Lists the stations saved as favourites that are present in DataCache, and opens a station's
 * forecast when it is tapped. The list is rebuilt on every onResume, so changes made on other
 * screens show up. Edit mode is switched by two header buttons and passed on to the adapter, and
 * the adapter removes stations from SettingsStorage through its remove callback.
 */
package ru.beltanix.SmartTransport.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import alnolia.ActivityFavouriteStationsBinding;
import alnolia.StationsAdapter;
import alnolia.OnStationClickListener;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.beltanix.SmartTransport.fav.data.FavStation;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerStation;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

public class FavouriteStationsActivity extends AppCompatActivity {

    public ActivityFavouriteStationsBinding binding;

    public RecyclerView recyclerView;
    public StationsAdapter adapter;

    public ImageView doneButton;
    public ImageView editButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityFavouriteStationsBinding.inflate(
                getLayoutInflater()
        );

        setContentView(binding.getRoot());

        recyclerView = binding.stationsList;
        // The fields are crossed: doneButton holds the layout's edit button and editButton holds
        // its done button. The visibility calls below should be read with that in mind.
        doneButton = binding.editButton;
        editButton = binding.doneButton;

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeScreen();
            }
        });

        // A tap on the layout's edit button starts edit mode, and a tap on its done button ends
        // it.
        binding.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterEditMode();
            }
        });

        binding.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditMode();
            }
        });

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilding here means a favourite added or removed on another screen appears when the
        // user returns.
        loadFavStations();
    }

    public final void loadFavStations() {
        List stations = new ArrayList();
        for (FavStation station : SettingsStorage.getFavStations()) {
            // Favourites whose station is no longer in the cache are skipped, not shown as empty
            // rows.
            if(DataCache.getStationsByIdLazy().containsKey(station.stationId))
                stations.add(DataCache.getStationsByIdLazy().get(station.stationId));
        }

        // A new adapter is created on each resume instead of refreshing the existing one.
        adapter =
                new StationsAdapter(
                        this, stations, new OnStationClickListener() {
                    @Override
                    public void onStationClick(int stationId) {
                        StationForecastActivity.launch(FavouriteStationsActivity.this,stationId);
                    }
                }, new StationsAdapter.OnRemoveListener() {
                    @Override
                    public void onRemove(int externalId) {
                        // Only the stored favourite is removed here; how the row leaves the list
                        // is up to the adapter.
                        SettingsStorage.removeFavStation(externalId);
                    }
                }
        );
        // When the adapter reports that editing has finished, this restores the layout's edit
        // button and hides its done button, the same as exitEditMode except that the adapter's
        // mode is not changed.
        adapter.setOnEditFinishedListener(new StationsAdapter.OnEditFinishedListener() {
            @Override
            public void onEditFinished() {
                editButton.setVisibility(View.GONE);
                doneButton.setVisibility(View.VISIBLE);
            }
        });
        recyclerView.setAdapter(adapter);


    }

    public void enterEditMode() {
        // Because the fields are crossed, this shows the layout's done button and hides its edit
        // button. It relies on onResume having already created adapter.
        editButton.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.GONE);
        adapter.setEditMode(true);
    }

    public void exitEditMode() {
        // Shows the layout's edit button again and hides its done button.
        editButton.setVisibility(View.GONE);
        doneButton.setVisibility(View.VISIBLE);
        adapter.setEditMode(false);
    }

    public void closeScreen() {
        finish();
    }
}
