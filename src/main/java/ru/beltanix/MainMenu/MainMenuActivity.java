/*
 * Shows the main menu for the current city: a top panel with the city name, a title, a refresh
 * icon and a spinner of station-search modes. The activity makes no decisions itself and forwards
 * every user action to one static MainMenuResultListener registered through
 * setMainMenuResultListener. The static city is read in onCreate and onResume, so it must be
 * assigned before the activity starts. Each onResume resets the spinner, hides the refresh icon
 * and runs a city-list update on a background thread; the icon is shown again only when that
 * update reports that the current city must be updated.
 */
package ru.beltanix.MainMenu;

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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import ru.beltanix.DomainModel.City;
import ru.beltanix.MainMenu.interfaces.MainMenuResultListener;
import ru.beltanix.SmartTransport.R;
import ru.beltanix.UpdateLogic.Interfaces.UpdateCitiesListResultListener;
import ru.beltanix.UpdateLogic.UpdateLogic;

public class MainMenuActivity extends Activity {
    private static String LOG_NAME = "MainMenu";

    /**
     * Set in onStart and cleared in onStop, so it is non-null only while an instance is started;
     * finishActivity does nothing otherwise.
     */
    public static MainMenuActivity lastInstance;
    public static City city;
    private static MainMenuResultListener resultListener;
    /**
     * Makes onStartWorking fire at most once per registered listener; setMainMenuResultListener
     * resets it to false.
     */
    static boolean startEventFired = false;

    Context context;
    Spinner spinner;
    TextView textTitle;
    ImageView refreshButton;

    public static void finishActivity() {
        if (lastInstance != null) lastInstance.finish();
    }

    Boolean spinnerIsInitialized;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spinnerIsInitialized = false;

        // The application context is kept so the background thread started in onResume can reach
        // the main looper.
        context = this.getApplicationContext();

        setContentView(R.layout.menu_main_layout);

        TextView topText = (TextView)findViewById(R.id.textTopPanel);

        topText.setText(city.getName());

        textTitle = (TextView)findViewById(R.id.textViewTitle);

        refreshButton = (ImageView)findViewById(R.id.imageRefresh);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With no listener registered the click is ignored; the same null check guards
                // every callback in this class.
                if (resultListener!=null)resultListener.onGoToRefreshCity();
            }
        });

        RelativeLayout cityButton = (RelativeLayout)findViewById(R.id.relativeTop);

        cityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultListener!=null)resultListener.onGoToSelectCity();
            }
        });

        // The large button has no action of its own and only opens the spinner's drop-down.
        RelativeLayout button = (RelativeLayout)findViewById(R.id.relativeButton);

        button.setOnClickListener(buttonOnClick);


        spinner = (Spinner)findViewById(R.id.spinnerSelectTypes);
        SelectStationTypesAdapter typesAdapter = new SelectStationTypesAdapter(this);
        spinner.setAdapter(typesAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (resultListener!=null){
                    // Position 0 is the prompt row and is ignored; other positions are shifted
                    // down by one, so Search maps to 0 and AllOnMap to 4. For example, picking
                    // Last at position 3 passes 2.
                    if (pos>0) {
                        resultListener.onGoToSelectStation(new Long(pos - 1).intValue());
                    }
                }
            }
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    /**
     * The spinner field is read only when the button is clicked, which happens after onCreate has
     * assigned it.
     */
    private View.OnClickListener buttonOnClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            spinner.performClick();
        }
    };

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish the activity by itself; the listener
        // decides what happens.
        if (resultListener!=null)resultListener.onBack();
    }

    @Override
    protected void onStop() {
        super.onStop();
        lastInstance = null;

    }

    @Override
    protected void onStart() {
        super.onStart();
        lastInstance = this;
        // Only the first onStart after a listener is registered reports onStartWorking; returning
        // to this screen later does not.
        if (!startEventFired) {
            startEventFired = true;
            if (resultListener != null) resultListener.onStartWorking();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Going back to the prompt row lets the user pick the same mode again; the resulting pos 0
        // event is ignored by the selection listener.
        spinner.setSelection(0);

        textTitle.setText(city.getTitle());
        // The icon stays hidden unless the background update below reports that the current city
        // needs updating.
        refreshButton.setVisibility(View.INVISIBLE);

        Thread thread = new Thread() {
            public void run() {
                // The Handler is bound to the main looper, so the visibility change runs on the UI
                // thread even though it is created on this worker thread, which has no looper.
                Handler handler = new Handler(context.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        refreshButton.setVisibility(View.VISIBLE);
                    }
                };

                // The value is passed unchanged to UpdateCitiesList.
                int timeout = 2000;
                UpdateLogic.UpdateCitiesList(new UpdateCitiesListResultListener() {
                    @Override
                    public void OnSuccess(boolean currentCityMustBeUpdated) {
                        // A failed update or a false result leaves the icon hidden until the next
                        // resume.
                        if (currentCityMustBeUpdated)
                            handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void OnFailed() {
                    }
                }, timeout);

            }
        };
        thread.start();
    }

    public static void setMainMenuResultListener(MainMenuResultListener l){
        // Resetting the flag lets the new listener receive onStartWorking on the next onStart.
        startEventFired = false;
        resultListener = l;
    }


    /**
     * The closed spinner uses the menu_spinner layout with ArrayAdapter's default text binding;
     * only drop-down rows are custom-built with an icon.
     */
    private static class SelectStationTypesAdapter extends ArrayAdapter<String> {
        /**
         * Declaration order fixes the spinner positions and therefore the index sent to
         * onGoToSelectStation, and Default must stay first because position 0 is treated as the
         * prompt.
         */
        public enum Types{
            Default(R.drawable.menu_item_search_ico, "Выберите вариант:"),
            Search(R.drawable.menu_item_search_ico, "Поиск по ключевому слову"),
            Favorite(R.drawable.menu_item_fav_ico, "Избранные остановки"),
            Last(R.drawable.menu_item_last_ico, "Последние 10 остановок"),
            Nearest(R.drawable.menu_item_nearest_ico, "Ближайшие остановки"),
            AllOnMap(R.drawable.menu_item_map_ico, "Искать на карте");

            private int drawableRes;
            private String stringRes;

            Types(int drawableRes, String stringRes){
                this.drawableRes = drawableRes;
                this.stringRes = stringRes;
            }

            public int getDrawableRes() {
                return drawableRes;
            }

            public String getStringRes() {
                return stringRes;
            }

            /**
             * Labels are filled in ordinal order, so an array index equals the enum ordinal and
             * the spinner position used by getDropDownView.
             */
            public static String[] getValues(Context context){
                String[] values = new String[values().length];

                int i = 0;
                for (Types type : values()) {
                    values[i++] = type.getStringRes();
                }

                return values;
            }
        }

        private int index;

        public SelectStationTypesAdapter(Context context) {
            super(context,R.layout.menu_spinner, Types.getValues(context));
        }

        @Override
        public View getDropDownView(int position, View view, ViewGroup parent) {
            // A recycled row is reused, and a new one is inflated only when none is supplied.
            if (view==null){
                LayoutInflater inflater =(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.menu_spinner_item, null);
            }

                TextView textView = (TextView)view.findViewById(R.id.itemTextView);
                Types type = SelectStationTypesAdapter.Types.values()[position];
                textView.setText(type.getStringRes());
                // The icon is cleared explicitly for the prompt row because a recycled view may
                // still carry the icon of another row.
                if (position>0) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(type.getDrawableRes(), 0, 0, 0);
                }else{
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            return view;
        }
    }

}
