/*
 * Lets the user find a station by name within DataCache.stations and hands its id back as an
 * activity result. Each edit cancels the running SearchTask and, for a non-empty query, starts a
 * new one that filters station names case-insensitively in the background. onPostExecute then
 * installs a fresh StationAdapter whose click handler sets RESULT_OK with "station_id" and
 * finishes. The soft keyboard opens shortly after start. Hiding it closes the activity unless the
 * last search, recorded in hasResult, found stations and the query is non-empty.
 */
package ru.beltanix.SmartTransport.route;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.menu.adapters.StationAdapter;
import ru.beltanix.SmartTransport.menu.listeners.OnStationClickListener;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerStation;

public class SearchAndPickStationActivity extends AppCompatActivity {

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.key_word_input)
    EditText keyWordInput;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private SearchTask searchTask = null;
    /**
     * Written by onPostExecute and read by both keyboard-hidden handlers to decide whether to
     * close the activity.
     */
    private boolean hasResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_station);
        ButterKnife.bind(this);
        initRecycler();
        if (getIntent().hasExtra("title")){
            title.setText(getIntent().getStringExtra("title"));
        }
        showKeyboard();
    }

    public void showKeyboard() {
        // The 200 ms delay postpones the keyboard request until after onCreate has returned and
        // the input view has been set up.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(keyWordInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);

        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                // With no matches or an empty query, dismissing the keyboard leaves nothing to
                // pick, so the activity closes. With matches, the list stays open for selection.
                if (!isOpen) {
                    if (!hasResult || keyWordInput.getText().toString().isEmpty())
                        finish();
                }
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the same close rule when a hardware keyboard is reported hidden.
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            if (!hasResult || keyWordInput.getText().toString().isEmpty()) {
                finish();
            }
        }
    }

    /**
     * Puts the optional "title" extra that onCreate copies into the header.
     */
    public static void start(Context context, String title){
        Intent starter = new Intent(context, SearchAndPickStationActivity.class);
        starter.putExtra("title", title);
        context.startActivity(starter);
    }

    private void initRecycler(){
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        keyWordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                applySearch(editable.toString());
            }
        });
        keyWordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searching already runs on every edit, so the search action only hides the
                // keyboard. That in turn triggers the visibility listener, which closes the
                // activity if the last search found nothing.
                if (actionId==EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(keyWordInput.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
    }

    private void applySearch(String search) {
        if (searchTask!=null && searchTask.getStatus()!= AsyncTask.Status.FINISHED){
            // cancel(true) may interrupt the worker, and the loop also polls isCancelled, so an
            // outdated filter stops early.
            searchTask.cancel(true);
        }

        if (search.isEmpty()) {
            // An empty query clears the list directly without starting a task; the null listeners
            // are never used because the list is empty.
            recyclerView.setAdapter(new StationAdapter(new ArrayList<ServerStation>(), null, null));
        } else {
            searchTask = new SearchTask(search);
            searchTask.execute();
        }

    }

    @OnClick(R.id.btn_back)
    public void onViewClicked() {
        finish();
    }

    private class SearchTask extends AsyncTask<Void, Void, ArrayList<ServerStation>>{

        private String search;

        SearchTask(String search){
            this.search = search;
        }

        @Override
        protected ArrayList<ServerStation> doInBackground(Void... voids) {
            try {
                ArrayList<ServerStation> res = new ArrayList<>();
                if (!search.isEmpty()) {
                    for (ServerStation serverStation : DataCache.stations) {
                        if (isCancelled()){
                            return new ArrayList<>();
                        }
                      
                        // A substring match after lowercasing both sides, so "park" matches
                        // "Central Park"; the query is lowercased again on every iteration.
                        if (serverStation.name.toLowerCase().contains(search.toLowerCase())) {
                            res.add(serverStation);
                        }
                    }
                }
                return res;
            } catch (Exception e) {
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<ServerStation> serverStations) {
            super.onPostExecute(serverStations);
            // hasResult reflects the most recent search that reached completion.
            hasResult = !serverStations.isEmpty();
            if (!isCancelled()) {
                // A new adapter replaces the previous list on every completed search, rather than
                // the old one being updated.
                recyclerView.setAdapter(new StationAdapter(serverStations, new OnStationClickListener() {
                    @Override
                    public void onClick(int stationId) {
                        Intent intent = new Intent();
                        intent.putExtra("station_id", stationId);
                        // The picked station's id goes back as the int extra "station_id".
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, null));
            }
        }
    }
}
