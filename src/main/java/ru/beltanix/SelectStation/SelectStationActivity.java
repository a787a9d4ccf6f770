/*
 * Hosts the screen where the user picks a stop: a spinner chooses one of five modes (search,
 * favorites, last, nearest, all on map), and each mode puts one content view into the central
 * layout. Every content view sends chosen stops through onStationSelect to the static
 * resultListener. The list views also report list changes, so the list/map toggle buttons appear
 * only when there is something to show. In the four list modes the left and right buttons flip
 * between that mode's list and a shared map view fed with the list's stations. Static fields carry
 * the city, the requested mode and the listener between this activity and outside code, and the
 * spinner position is saved to LocalStorageDAL for the next launch. Location tracking through
 * NavigatorDA is started by the nearest and all-on-map modes and stopped when switching to the
 * other three modes or in onStop.
 */
package ru.beltanix.SelectStation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import ru.beltanix.DomainModel.City;
import ru.beltanix.LocalStorageDAL.Exceptions.BadVariableNameException;
import ru.beltanix.LocalStorageDAL.Exceptions.DublicatVariableNameException;
import ru.beltanix.LocalStorageDAL.Exceptions.NotEnoughSpaceException;
import ru.beltanix.LocalStorageDAL.LocalStorageDAL;
import ru.beltanix.NavigatorDA.NavigatorDA;
import ru.beltanix.SelectStation.DAL.AsyncDataAccessLayer;
import ru.beltanix.SelectStation.DomainModel.Station;
import ru.beltanix.SelectStation.Interfaces.ISelectStationBaseView;
import ru.beltanix.SelectStation.Interfaces.SelectStationResultListener;
import ru.beltanix.SelectStation.Interfaces.StationListChangedListener;
import ru.beltanix.SelectStation.Interfaces.StationSelectedListener;
import ru.beltanix.SelectStation.Views.AllMapView;
import ru.beltanix.SelectStation.Views.FavoriteListView;
import ru.beltanix.SelectStation.Views.LastListView;
import ru.beltanix.SelectStation.Views.MapView;
import ru.beltanix.SelectStation.Views.NearestListView;
import ru.beltanix.SelectStation.Views.SearchListView;
import ru.beltanix.SmartTransport.R;

/**
 * Основное Activity, при помощи которого происходит выбор остановки.
 */
public class SelectStationActivity extends Activity {

    /**
     * Последний запущенный экземпляр, чтобы его можно было закрыть извне.
     */
    public static SelectStationActivity lastInstance;

    /**
     * City passed to every startWorking and resumeWorking call here; nothing in this class assigns
     * it, so it must already hold the wanted city when a content view starts.
     */
    public static City city;

    /**
     * Transfer selectType between activities.
     * Set to -1 if just go to selectStation activity.
     */
    public static int selectType = -1;

    /**
     * Key under which the spinner position is kept in LocalStorageDAL between runs;
     * saveCurrentState writes it and restoreCurrentState reads it back.
     */
    final String PARAMETER_SELECT_STATION_STATE = "PARAMETER_SELECT_STATION_STATE";

    /**
     * Кнопка переключения состояния.
     */
    private RelativeLayout rightButton;
    /**
     * Кнопка переключения отображения режима работы.
     */
    private RelativeLayout leftButton;
    /**
     * Спинер для выбора режима выбора остановки.
     */
    private Spinner currentState_spn;
    /**
     * Линейная разметка, для хранения текущего отображения.
     */
    LinearLayout layoutViewForContent;
    /**
     * ListView - Избранные остановки.
     */
    private FavoriteListView favoriteListView;
    /**
     * ListView - Поиск по подстроке.
     */
    private SearchListView searchListView;
    /**
     * ListView - Последние остановки.
     */
    private LastListView lastListView;
    /**
     * Maps - остановки текущего списка.
     */
    private MapView mapView;
    /**
     * ListView - Поиск ближайших остановок.
     */
    private NearestListView nearestListView;
    /**
     * Maps - vse ostanovki.
     */
    private AllMapView allOnMapView;

    /**
     * Application context handed to NavigatorDA.init; unlike the activity, it stays valid after
     * this screen finishes.
     */
    private Context context;

    /**
     * Текущий показываемый View.
     */
    private ISelectStationBaseView currentView;

    /**
     * Текущее состояние.
     */
    private SelectStationState currentState;

    /**
     * Static listener for know when result was selected.
     */
    static SelectStationResultListener resultListener;
    /**
     * Limits onStartWorking to once per registered listener; setOnSelectStationResultListener
     * resets it to false.
     */
    static boolean startEventFired;

    /**
     * Lets outside code close the screen that is currently started; does nothing when none is,
     * because onStop clears lastInstance.
     */
    public static void finishActivity() {
        if (lastInstance != null) {
            lastInstance.finish();
        }
    }

    /**
     * Mode used by the list/map toggle; its order differs from the spinner's Types order, so it is
     * set by the goTo methods and never derived from a spinner position.
     */
    public enum SelectStationState {
        Search, Nearest, Favorite, Last, AllOnMap
    }

    /**
     * Инициализация Активити.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_main_layout);
        // Контекст приложения.
        context = getApplicationContext();
        // Views, adapter and listeners must exist before the selection below, because a spinner
        // selection reaches onSelectTypeListener, which swaps content views and sets the title.
        initializeActivity();

        // A selectType of 0 to 4 picks the spinner position directly (0 search, 1 favorites, 2
        // last, 3 nearest, 4 all on map); -1 falls back to the position saved by the previous run.
        if (selectType > -1) {
            currentState_spn.setSelection (selectType);
        }
        else {
            restoreCurrentState();
        }
    }

    /**
     * Событие по нажатию кнопки "Назад".
     */
    public void onBackPressed() {
        // Saves the position before handing control to the listener; the default back handling is
        // not called, so the activity stays open unless the listener or finishActivity closes it.
        saveCurrentState();
        if (resultListener != null) resultListener.onBack();
    }

    /**
     * Событие остановки активити.
     */
    @Override
    protected void onStop() {
        // Location tracking is shut down whenever the screen is no longer visible; onResume starts
        // it again for the location modes.
        super.onStop();
        // Если работа по локации запущена, то всё прекратить.
        if (NavigatorDA.isWorking) NavigatorDA.dispose();
        // Cleared so finishActivity cannot finish an activity that is no longer started.
        lastInstance = null;
    }

    /**
     * Событие запуска акивити.
     */
    @Override
    protected void onStart() {
        super.onStart();
        lastInstance = this;
        // onStart runs on every return to the screen; the flag keeps onStartWorking to the first
        // start after a listener is set.
        if (!startEventFired) {
            startEventFired = true;
            if (resultListener != null) resultListener.onStartWorking();
        }
    }

    /**
     * Событие при возврате в главную активити, после паузы или любой другой ситуации.
     */
    @Override
    protected void onResume() {
        super.onResume();
        lastInstance = this;
        // Positions 3 (nearest) and 4 (all on map) use location, which onStop shut down, so
        // tracking is restarted here; the other positions leave it off.
        switch (currentState_spn.getSelectedItemPosition()) {
            case 3: {
                if (!NavigatorDA.isWorking) NavigatorDA.init(context);
                break;
            }
            case 4: {
                if (!NavigatorDA.isWorking) NavigatorDA.init(context);
                break;
            }
        }
    }

    /**
     * Save this activity state to global params.
     */
    void saveCurrentState() {
        // The old value is removed before the add; if the add then fails, the exception is only
        // printed and the position goes unsaved.
        LocalStorageDAL.getInstance().removeGlobalParameter(PARAMETER_SELECT_STATION_STATE);
        try {
            // Stores getSelectedItemId, which for this ArrayAdapter equals the position, as a
            // decimal string, e.g. "3" for nearest.
            LocalStorageDAL.getInstance().addGlobalParameter(
                    PARAMETER_SELECT_STATION_STATE,
                    String.valueOf(currentState_spn.getSelectedItemId()), null);
        } catch (DublicatVariableNameException e) {
            e.printStackTrace();
        } catch (BadVariableNameException e) {
            e.printStackTrace();
        } catch (NotEnoughSpaceException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restore current state from local global params.
     * Errors are ignored.
     */
    void restoreCurrentState() {
        // Any failure, such as a missing key or a null or non-numeric value, is swallowed and
        // leaves the spinner on its default first item, search.
        try {
            String value = LocalStorageDAL.getInstance().getGlobalStringParameter(PARAMETER_SELECT_STATION_STATE);
            int index = Integer.parseInt(value);
            currentState_spn.setSelection(index);
        } catch (Exception ex) {

        }
    }

    Boolean spinnerIsInitialized;

    /**
     * Начальная инициализация компонентов активити.
     */
    private void initializeActivity() {

        // Линейная разметка для хранения текущего перерисовываемого контента.
        layoutViewForContent = (LinearLayout) findViewById(R.id.linearCenter);
        // Кнопка переключения состояния.
        rightButton = (RelativeLayout)findViewById(R.id.linearRightButton);
        // Кнопка переключения состояния.
        leftButton = (RelativeLayout)findViewById(R.id.linearLeftButton);
        // Спинер.
        currentState_spn = (Spinner) findViewById(R.id.spinnerSelectTypes);

        // Initialize spinner adapter.
        SelectStationTypesAdapter adapter = new SelectStationTypesAdapter(this);
        // Adapter items follow the Types order, so spinner positions 0 to 4 are Search, Favorite,
        // Last, Nearest, AllOnMap.
        currentState_spn.setAdapter(adapter);

        // This listener is the single entry point for mode changes; every goTo method is reached
        // through it.
        currentState_spn.setOnItemSelectedListener(onSelectTypeListener);

        spinnerIsInitialized = false;

        rightImage = (ImageView)findViewById(R.id.imageRightButton);
        leftImage = (ImageView)findViewById(R.id.imageLeftButton);
        
        // Click for whole title.
        RelativeLayout rl = (RelativeLayout)findViewById(R.id.relativeTop);
        // Tapping anywhere in the top bar opens the spinner dropdown, as if the spinner itself had
        // been tapped.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Spinner spinner = (Spinner)findViewById(R.id.spinnerSelectTypes);
                spinner.performClick();
            }
        });

        // Show current state.
        textViewTopPanel = (TextView)findViewById(R.id.textTopPanel);

        // The right button shows the current mode's stations on the map and marks itself pressed;
        // the left button below does the reverse. Both dispatch on currentState, so in AllOnMap
        // mode they change only the button look.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchToMapView();
                setButtonsStates(false, true);
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchToListView();
                setButtonsStates(true, false);
            }
        });
        
        // Each list view is wired the same way: list changes update toggle-button visibility and
        // stop taps go to onStationSelect. The views are created once and reused on every mode
        // switch.
        searchListView = new SearchListView(getApplicationContext());
        searchListView.setOnStationListChangedListener(new StationListChangedListener() {
            @Override
            public void onChanged() {
                onSearchStationListChange();
            }
        });
        searchListView.setOnStationSelectedListener(new StationSelectedListener() {
            @Override
            public void onStationSelected(Station selectStation) {
                SelectStationActivity.this.onStationSelect(selectStation);
            }
        });
        
        favoriteListView = new FavoriteListView(getApplicationContext());
        favoriteListView.setOnStationListChangedListener(new StationListChangedListener() {
            @Override
            public void onChanged() {
                onFavoriteStationListChange();
            }
        });
        favoriteListView.setOnStationSelectedListener(new StationSelectedListener() {
            @Override
            public void onStationSelected(Station selectStation) {
                SelectStationActivity.this.onStationSelect(selectStation);
            }
        });
        
        lastListView = new LastListView(getApplicationContext());
        lastListView.setOnStationSelectedListener(new StationSelectedListener() {
            @Override
            public void onStationSelected(Station selectStation) {
                SelectStationActivity.this.onStationSelect(selectStation);
            }
        });
        lastListView.setOnStationListChangedListener(new StationListChangedListener() {
            @Override
            public void onChanged() {
                SelectStationActivity.this.onLastStationListChange();
            }
        });
        
        nearestListView = new NearestListView(getApplicationContext());
        nearestListView.setOnStationListChangedListener(new StationListChangedListener() {
            @Override
            public void onChanged() {
                onNearestStationListChange();
            }
        });
        nearestListView.setOnStationSelectedListener(new StationSelectedListener() {
            @Override
            public void onStationSelected(Station selectStation) {
                SelectStationActivity.this.onStationSelect(selectStation);
            }
        });
        
        // Shared map for the four list modes; it only reports selections, because its stations are
        // copied from the list view it mirrors.
        mapView = new MapView(getApplicationContext());
        mapView.setOnStationSelectedListener(new StationSelectedListener() {
            @Override
            public void onStationSelected(Station selectStation) {
                SelectStationActivity.this.onStationSelect(selectStation);
            }
        });
        
        // Map of every stop in the city, used only in AllOnMap mode; its stations are loaded in
        // goToMapState.
        allOnMapView = new AllMapView(getApplicationContext());
        allOnMapView.setOnStationSelectedListener(new StationSelectedListener() {
            @Override
            public void onStationSelected(Station selectStation) {
                SelectStationActivity.this.onStationSelect(selectStation);
            }
        });

        // Neither toggle button looks pressed until a mode is entered.
        setButtonsStates(false, false);
    }

    /**
     * Switch to last viewMode.
     */
    void SwitchToListView() {
        // Expects currentState to have been set by a goTo method; AllOnMap has no branch, so
        // nothing is switched there.
        switch (currentState) {
            case Search:
                switchToListViewForSearch();
                break;
            case Nearest:
                switchToListViewForNearest();
                break;
            case Favorite:
                switchToListViewForFavorite();
                break;
            case Last:
                switchToListViewForLast();
                break;
        }
    }
    /**
     * Switch to last viewMode.
     */
    void SwitchToMapView() {
        // Counterpart of SwitchToListView: each case moves the mode onto the shared map, fed from
        // that mode's list.
        switch (currentState) {
            case Search:
                switchToMapViewForSearchState();
                break;
            case Nearest:
                switchToMapViewForNearestState();
                break;
            case Favorite:
                switchToMapViewForFavoriteState();
                break;
            case Last:
                switchToMapViewForLastState();
                break;
        }
    }

    /**
     * Per-mode flag, true while the favorites list is on screen. A switch method acts only when
     * the flag says the other view is showing, so pressing the already active button changes
     * nothing.
     */
    private boolean isListViewFavorite = true;

    /**
     * Переключить режим на "Избранное" (switchToListViewForFavorite()).
     */
    public void goToFavoriteState() {
        currentState = SelectStationState.Favorite;
        // Cleared so switchToListViewForFavorite runs even when the flag was left true by an
        // earlier visit to this mode.
        isListViewFavorite = false;
        switchToListViewForFavorite();
    }

    /**
     * Переключить режим на "Избранное" (favoriteListView).
     */
    public void switchToListViewForFavorite() {
        if (isListViewFavorite == false) {
            // The outgoing view is detached and stopped before the new one is attached and
            // started, so only one content view works at a time.
            if (currentView != null) {
                layoutViewForContent.removeView((View)currentView);
                currentView.stopWorking();
            }
            currentView = favoriteListView;
            if( favoriteListView==null)
            {
             throw new RuntimeException();
            }

            layoutViewForContent.addView((View)currentView);
            currentView.startWorking(city);
            setButtonsStates(true, false);
            isListViewFavorite = true;
        }
    }
    /**
     * Переключить режим на "Избранное" (mapViews).
     */
    public void switchToMapViewForFavoriteState() {
        if (isListViewFavorite) {
            // Убираем прошлый контент.
            if (currentView != null) {
                layoutViewForContent.removeView((View)currentView);
                currentView.stopWorking();
            }
            currentView = mapView;
            layoutViewForContent.addView((View)currentView);
            currentView.startWorking(city);
            // The map gets the favorites view's current station list after it has been started;
            // the same pattern is used for search, last and nearest.
            mapView.setStationsList(favoriteListView.getStationsList());
            setButtonsStates(false, true);
            isListViewFavorite = false;
        }
    }
    /**
     * Изменение списка остановок в ListView "Избранное".
     */
    public void onFavoriteStationListChange() {
        // Toggle buttons and bottom panel appear only for a non-null, non-empty list; an empty
        // favorites list hides them.
        setButtonsVisibility(favoriteListView.getStationsList() != null && favoriteListView.getStationsList().size() > 0);
    }


    /** TOP PANEL */

    private ImageView rightImage;
    private ImageView leftImage;
    private TextView textViewTopPanel;
    private final AdapterView.OnItemSelectedListener onSelectTypeListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Show selected text to titlebar.
            textViewTopPanel.setText(SelectStationTypesAdapter.Types.values()[pos].getStringShort());
            // For an ArrayAdapter the id equals the position, so cases 0 to 4 follow the Types
            // order. The first three modes do not use location, so tracking is stopped; cases 3
            // and 4 start it inside their goTo methods.
            switch ((new Long(id)).intValue()) {
                case 0: {
                    // Если работа по локации запущена, то всё прекратить.
                    if (NavigatorDA.isWorking) NavigatorDA.dispose();
                    goToSearchState();
                    break;
                }
                case 1: {
                    // Если работа по локации запущена, то всё прекратить.
                    if (NavigatorDA.isWorking) NavigatorDA.dispose();
                    goToFavoriteState();
                    break;
                }
                case 2: {
                    // Если работа по локации запущена, то всё прекратить.
                    if (NavigatorDA.isWorking) NavigatorDA.dispose();
                    goToLastState();
                    break;
                }
                case 3: {
                    gotoNearestState();
                    break;
                }
                case 4: {
                    goToMapState();
                    break;
                }
            }
        }
        public void onNothingSelected(AdapterView<?> parent) {
            
        }
    };

    /**
     * Spinner adapter.
     */
    private static class SelectStationTypesAdapter extends ArrayAdapter<String> {

        /**
         * All existing types.
         */
        public enum Types {
            /**
             * Declaration order sets the spinner positions, which must match the id cases in
             * onSelectTypeListener, the case numbers in onResume and the saved position in
             * LocalStorageDAL.
             */
            Search(R.drawable.station_item_search_ico, "Поиск по ключевому слову", "Поиск"),
            Favorite(R.drawable.station_item_fav_ico, "Избранные остановки", "Избранные"),
            Last(R.drawable.station_item_last_ico, "Последние 10 остановок", "Последние"),
            Nearest(R.drawable.station_item_nearest_ico, "Ближайшие остановки", "Ближайшие"),
            AllOnMap(R.drawable.station_item_map_ico, "Искать на карте", "На карте");

            /**
             * drawableRes is the dropdown icon, stringRes the long dropdown label and stringShort
             * the title-bar label.
             */
            Types(int drawableRes, String stringRes, String stringShort) {
                this.drawableRes = drawableRes;
                this.stringRes = stringRes;
                this.stringShort = stringShort;
            }

            private int drawableRes;
            private String stringRes, stringShort;

            public int getDrawableRes() {
                return drawableRes;
            }

            public String getStringRes() {
                return stringRes;
            }

            public String getStringShort() {
                return stringShort;
            }

            /**
             * Get values as list of Strings.
             */
            public static String[] getValues(Context context) {
                // Fills the array in ordinal order, so index i holds the long label of spinner
                // position i.
                String[] types = new String[Types.values().length];
                int i=0;
                for (Types type: Types.values()) {
                    String s = type.getStringRes();
                    types[i] = s;
                    i++;
                }
                return types;
            }
        }

        public SelectStationTypesAdapter(Context context) {
            // Collapsed spinner uses the station_spinner layout with the long labels as items.
            super(context, R.layout.station_spinner, Types.getValues(context));
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when given; station_spinner_item is inflated only when
            // there is none.
            if (convertView == null) {
                LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = li.inflate(R.layout.station_spinner_item, null);
            }
            TextView tv = (TextView)convertView.findViewById(R.id.itemTextView);
            Types type = Types.values()[position];
            tv.setText(type.getStringRes());
            // Puts the type's icon to the left of the text; the zeros leave the other three sides
            // without a drawable.
            tv.setCompoundDrawablesWithIntrinsicBounds(type.getDrawableRes(), 0, 0, 0);

            return convertView;
        }

    }

    private boolean isListViewSearch = true;
    /**
     * Same pattern as goToFavoriteState: set the mode, clear the flag so the list switch runs,
     * then show the search list.
     */
    public void goToSearchState() {
        currentState = SelectStationState.Search;
        isListViewSearch = false;
        switchToListViewForSearch();
    }
    /**
     * Переключить режим на "Поиск по подстроке" (searchListView).
     */
    private void switchToListViewForSearch() {
        if (isListViewSearch == false) {
            if (currentView != null) {
                layoutViewForContent.removeView((View)currentView);
                currentView.stopWorking();
            }
            currentView = searchListView;
            layoutViewForContent.addView((View)currentView);
            currentView.startWorking(city);
            setButtonsStates(true, false);
            isListViewSearch = true;
        }
    }
    /**
     * Переключить режим на "Поиск по подстроке" (mapViews).
     */
    public void switchToMapViewForSearchState() {
        if (isListViewSearch) {
            // Убираем прошлый контент.
            if (currentView != null) {
                layoutViewForContent.removeView((View)currentView);
                currentView.stopWorking();
            }
            currentView = mapView;
            layoutViewForContent.addView((View)currentView);
            currentView.startWorking(city);
            // The map gets the current search results from the search list view.
            mapView.setStationsList(searchListView.getStationsList());
            setButtonsStates(false, true);
            isListViewSearch = false;
        }
    }
    /**
     * Событие изменения списка остановки в режиме "Поиск по подстроке".
     */
    private void onSearchStationListChange() {
        // Toggle buttons and bottom panel are shown only while the search has at least one result.
        setButtonsVisibility(searchListView.getStationsList() != null && searchListView.getStationsList().size() > 0);
    }

    private boolean isListViewLast = true;

    /**
     * Переключить режим на "Поиск последних 10" (lastListView).
     */
    public void goToLastState() {
        // Clearing isListViewLast forces switchToListViewForLast to attach the list even if it was
        // the last view shown.
        currentState = SelectStationState.Last;
        isListViewLast = false;
        switchToListViewForLast();
    }

    /**
     * Переключить режим на "Поиск последних 10" (lastListView).
     */
    private void switchToListViewForLast() {
        if (isListViewLast == false) {
            if (currentView != null) {
                layoutViewForContent.removeView((View)currentView);
                currentView.stopWorking();
            }
            currentView = lastListView;
            layoutViewForContent.addView((View)currentView);
            currentView.startWorking(city);
            setButtonsStates(true, false);
            isListViewLast = true;
        }
    }
    /**
     * Переключить режим на "Поиск последних 10" (mapViews).
     */
    public void switchToMapViewForLastState() {
        if (isListViewLast) {
            // Убираем прошлый контент.
            if (currentView != null) {
                layoutViewForContent.removeView((View)currentView);
                currentView.stopWorking();
            }
            currentView = mapView;
            layoutViewForContent.addView((View)currentView);
            currentView.startWorking(city);
            // The map mirrors the stations held by the last-stations list.
            mapView.setStationsList(lastListView.getStationsList());
            setButtonsStates(false, true);
            isListViewLast = false;
        }
    }
    /**
     * Изменение списка остановок в ListView "Последние 10".
     */
    public void onLastStationListChange() {
         // Toggle buttons and bottom panel are hidden while the last-stations list is null or
         // empty.
         setButtonsVisibility(lastListView.getStationsList() != null && lastListView.getStationsList().size() > 0);
    }


    private boolean isListViewNearest = true;

    /**
     * Переключить режим на "Поиск ближайших" (nearestListView).
     */
    private void gotoNearestState() {
        currentState = SelectStationState.Nearest;
        isListViewNearest = false;
        // Location tracking is started, if not already running, before the nearest list is
        // attached and started.
        if (!NavigatorDA.isWorking) NavigatorDA.init(context);
        switchToListViewForNearest();
    }

    /**
     * Переключить режим на "Поиск ближайших" (nearestListView).
     */
    private void switchToListViewForNearest() {
        // Runs only when the nearest map was last shown or goToNearestState cleared the flag.
        if (isListViewNearest == false) {    
            // Убираем прошлый контент.
            if (currentView != null) {
                layoutViewForContent.removeView((View)currentView);
                currentView.stopWorking();
            }
            currentView = nearestListView;
            layoutViewForContent.addView((View)currentView);
            currentView.startWorking(city);
            setButtonsStates(true, false);
            isListViewNearest = true;
        }
    }
    /**
     * Переключить режим на "Поиск ближайших" (mapViews).
     */
    public void switchToMapViewForNearestState() {
        if (isListViewNearest) {
            // Убираем прошлый контент.
            if (currentView != null) {
                layoutViewForContent.removeView((View)currentView);
                currentView.stopWorking();
            }
            // switch flag show/not show current location on map. 
            MapView.showMyLocation = true;
            // Set after the static MapView.showMyLocation flag is turned on, so the map is started
            // with that flag already true.
            currentView = mapView;
            layoutViewForContent.addView((View)currentView);
            currentView.startWorking(city);
            mapView.setStationsList(nearestListView.getStationsList());
            setButtonsStates(false, true);
            isListViewNearest = false;
        }
    }
    /**
     * Изменение списка остановок в ListView "Ближайших".
     */
    private void onNearestStationListChange() {
        // Toggle buttons and bottom panel follow whether any nearest stations are listed.
        setButtonsVisibility(nearestListView.getStationsList() != null && nearestListView.getStationsList().size() > 0);
    }


    /**
     * Переключить режим на Map (allOnMapView со всеми остановками города).
     */
    private void goToMapState() {
        // Location tracking is started before the map of all stations is shown.
        if (!NavigatorDA.isWorking) NavigatorDA.init(context);
        // Set current state.
        currentState = SelectStationState.AllOnMap;
        // Убираем прошлый контент.
        if (currentView != null) {
            layoutViewForContent.removeView((View)currentView);
            currentView.stopWorking();
        }
        currentView = allOnMapView;
        layoutViewForContent.addView((View)currentView);
        // switch flag show/not show current location on map. 
        AllMapView.showMyLocation = true;

        // With selectType -1 (screen opened without a requested mode) the map resumes its previous
        // state; a requested mode starts it afresh.
        if (selectType == -1) {
            currentView.resumeWorking(city);
        }
        else {
            currentView.startWorking(city);
        }

        // Get all Stations for city.
        AsyncDataAccessLayer.getAllStations(city, new Handler() {
            // The no-argument Handler binds to the calling thread's looper, so this runs on the
            // thread that entered the mode; message.obj is cast unchecked to the station list.
            @Override
            public void handleMessage(Message message) {
                List<Station> stations = (List<Station>) message.obj;
                allOnMapView.setStationsList(stations);
            }
        });

        // Set buttons.
        setButtonsStates(false, false);
        // AllOnMap has no list counterpart, so the toggle buttons and bottom panel are hidden.
        setButtonsVisibility(false);
    }



    /**
     * Событие выбора/обновления остановки.
     */
    public void onStationSelect(Station selectStation) {
        // Without a listener the selection is dropped and the position is not saved.
        if (resultListener != null) {
            // The position is saved before handing over, so it is stored even if the listener
            // closes the screen.
            saveCurrentState();
            resultListener.onStationSelected(selectStation);
        }
    }


    /*****************************************************************************************************************/
    /* WORK WITH BUTTONS                                                                                             */
    /*****************************************************************************************************************/

    /**
     * Установить состояния кнопок переключения.
     * @param left
     * @param right
     */
    void setButtonsStates(boolean left, boolean right) {
        // true shows a button as pressed (no background, down icon), false as raised (up
        // background, up icon); e.g. a list on screen gives (true, false).
        if (left) {
            leftButton.setBackgroundResource(0);
            leftImage.setImageResource(R.drawable.station_list_down_ico);
        }
        else {
            leftButton.setBackgroundResource(R.drawable.station_button_up_background);
            leftImage.setImageResource(R.drawable.station_list_up_ico);
        }
        if (right) {
            rightButton.setBackgroundResource(0);
            rightImage.setImageResource(R.drawable.station_map_down_ico);
        }
        else {
            rightButton.setBackgroundResource(R.drawable.station_button_up_background);
            rightImage.setImageResource(R.drawable.station_map_up_ico);
        }
    }

    /**
     * Установить видимость кнопок переключения.
     * @param visible
     */
    private void setButtonsVisibility(boolean visible) {
        int state;
        // GONE rather than INVISIBLE, so hidden buttons and the bottom panel also give up their
        // layout space.
        if (visible) state = View.VISIBLE;
        else state = View.GONE;

        leftButton.setVisibility(state);
        leftImage.setVisibility(state);
        rightImage.setVisibility(state);
        rightButton.setVisibility(state);

        //Hide bottom panel.
        LinearLayout rootLayoutBottom = (LinearLayout)findViewById(R.id.linearBottom);
        // The bottom panel follows the same visibility as the toggle buttons.
        rootLayoutBottom.setVisibility(state);
    }



    
    
    /*****************************************************************************************************************/
    /* LISTENERS                                                                                                     */
    /*****************************************************************************************************************/

	public static void setOnSelectStationResultListener(SelectStationResultListener listener) {
        // Resetting the flag lets the next onStart announce onStartWorking to the new listener.
        startEventFired = false;
        resultListener = listener;
    }
}
