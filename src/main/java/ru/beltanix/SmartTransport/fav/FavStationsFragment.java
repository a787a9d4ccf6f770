/*
 * Lists the saved favourite stations in a ListView, with emptyText shown when there are none. The
 * adapter reports two actions through one listener. Showing a station passes its position to
 * MainFragment and leaves the screen. Removing one deletes it from storage and from the in-memory
 * list, then refreshes the adapter.
 */
package ru.beltanix.SmartTransport.fav;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Iterator;
import java.util.List;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.fav.data.FavStation;
import ru.beltanix.SmartTransport.main.MainFragment;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

/**
 * Избранные станции
 */
public class FavStationsFragment extends Fragment {

    @BindView(R.id.emptyText)
    public TextView emptyText;
    @BindView(R.id.lvFavStations)
    public ListView lvFavStations;

    public static Fragment newInstance() {
        return new FavStationsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fav_stations, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // favStations is final so that the remove callback can reach it and edit it in place.
        final List<FavStation> favStations = SettingsStorage.getFavStations();
        final MyFavStationsArrayAdapter adapter = new MyFavStationsArrayAdapter(getActivity(), favStations);
        adapter.setOnRemoveStationListener(new MyFavStationsArrayAdapter.OnRemoveStationListener() {
            @Override
            public void onShowStationPressed(int position) {
                // The pending station is set before leaving, so the value is already stored when
                // onBackPressed runs.
                MainFragment.setPendingStation(position);
                getActivity().onBackPressed();
            }

            @Override
            public void onRemoveStationPressed(int position) {
                SettingsStorage.removeFavStation(position);
                // The walk uses an Iterator so entries can be dropped during the loop, and every
                // entry whose stationId equals the passed value is removed, not just the first.
                Iterator<FavStation> iterator = favStations.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().stationId == position)
                        iterator.remove();
                }
                adapter.notifyDataSetChanged();
            }
        });

        // With an empty view set, the ListView shows emptyText in its place whenever the adapter
        // has no items.
        lvFavStations.setEmptyView(emptyText);
        lvFavStations.setAdapter(adapter);
    }
}
