/*
 * Shows the list of cities grouped by letter and filters it as the user types. Choosing a city
 * stores its code, clears the cached routes and stations, saves the city center as the map center,
 * and loads routes behind a progress dialog that cannot be cancelled. On success it saves the
 * update time, marks every loaded route visible and leaves the screen; on failure it resets the
 * update time to 0. The binding exists only between onCreateView and onDestroyView, so showCities
 * and filterCities depend on the view being alive.
 */
package alnolia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerCity;
import ru.beltanix.SmartTransport.server.data.ServerRoute;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

public class CityListFragment extends Fragment {
    public FragmentBinding binding;
    /**
     * Captured in onCreateView and used later for the progress dialog and the adapter.
     */
    public Activity activity;

    /**
     * Lets the anonymous selection listener reach the activity captured in onCreateView.
     */
    public static Activity getHostActivity(CityListFragment fragment) {
        return fragment.activity;
    }

    public static Fragment newInstance() {
        return new CityListFragment();
    }

    /**
     * Runs on every text change and builds a new list each time; the match is a case-insensitive
     * substring test, so empty input keeps every city because contains("") is true.
     */
    public void filterCities(Editable editable) {
        List list = new ArrayList();
        for (int i = 0; i < DataCache.getCitiesLazy().size(); i++)
            if (DataCache.getCitiesLazy().get(i).name.toLowerCase().contains(editable.toString().toLowerCase()))
                list.add(DataCache.getCitiesLazy().get(i));

        showCities(list);
    }

    /**
     * A new adapter and a new listener replace the previous ones on each call, so the list always
     * shows exactly the cities passed in.
     */
    public final void showCities(List cities) {
        CityListAdapter.OnCitySelectedListener onCitySelectedListener = new CityListAdapter.OnCitySelectedListener() {
            @Override
            public void onCitySelected(ServerCity city) {
                final ProgressDialog dialog = new ProgressDialog(CityListFragment.getHostActivity(CityListFragment.this));
                dialog.setTitle("Загрузка");
                dialog.setMessage("Загрузка информации по городу...");
                // Not cancellable, so the user must wait until one of the load callbacks dismisses
                // it.
                dialog.setCancelable(false);
                dialog.show();

                SettingsStorage.setCityCode(city.code);
                // Both caches are emptied before loading, so entries from the previously chosen
                // city are not shown with the new one.
                SettingsStorage.setRoutesCache("[]");
                SettingsStorage.setStationsCache("[]");
                IGeoPoint center = new GeoPoint(city.lat, city.lon);
                // Saved as "latE6;lonE6" in microdegrees, e.g. a center of about 55.75, 37.62 is
                // stored as about "55750000;37620000".
                SettingsStorage.setLastMapCenter(Integer.toString(center.getLatitudeE6()) + ";" + Integer.toString(center.getLongitudeE6()));

                DataCache.loadRoutes(new DataCache.LoadCallback() {
                    @Override
                    public void onSuccess() {
                        // Saves the current time in milliseconds as the moment of the last
                        // successful server update.
                        SettingsStorage.setLastDataUpdateFromServer(new Date().getTime());
                        // Joins every loaded route id with commas, e.g. ids 3, 7 and 9 give
                        // "3,7,9"; the isFirst flag keeps a comma from leading the string, and
                        // with no routes the saved value is "".
                        boolean isFirst = true;
                        StringBuilder ids = new StringBuilder();
                        for (ServerRoute route : DataCache.getRoutesLazy()) {
                            if (!isFirst) ids.append(",");
                            ids.append(route.id);
                            isFirst = false;
                        }
                        SettingsStorage.setVisibleRoutesIds(ids.toString());
                        dialog.dismiss();
                        // The callback arrives asynchronously, so the fragment may already be
                        // detached; the null check keeps the back navigation from running then.
                        if (getActivity() != null) getActivity().onBackPressed();
                    }

                    @Override
                    public void onFailure() {
                        // A value of 0 records that no successful update exists; the user stays on
                        // the list after the dialog closes.
                        SettingsStorage.setLastDataUpdateFromServer(0L);
                        dialog.dismiss();
                    }
                }, false);
            }
        };
        binding.cityList.setAdapter(new CityListAdapter(activity, CityListAdapter.groupByLetter(cities), onCitySelectedListener));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        binding = FragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After this, binding is null, so showCities and filterCities must not be called until the
        // view is created again.
        binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only afterTextChanged does any work, so the list is filtered once for each finished
        // edit.
        binding.searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filterCities(s);
            }
        });

        binding.toolbar.setTitle(R.string.list_of_city);
        binding.toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back);
        binding.toolbar.setNavigationContentDescription(R.string.back_impaired);

        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Starts with the full, unfiltered city list.
        showCities(DataCache.getCitiesLazy());

        // When accessibility is on, the field's content description is also shown as its visible
        // hint.
        if (AccessibilityUtils.isEnabled(getContext())) {
            binding.searchField.setHint(binding.searchField.getContentDescription());
        }
    }
}
