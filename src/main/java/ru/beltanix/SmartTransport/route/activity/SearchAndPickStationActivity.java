/*
 * Lets the user pick a station by typing part of its name. Each edit starts a background task that
 * filters the cached station list by case-insensitive substring and installs a fresh adapter with
 * the matches. Tapping a match returns its id as station_id with RESULT_OK. The screen also closes
 * itself when the keyboard, soft or hardware, is hidden while the field is empty or the last
 * search found nothing. hasResults, written by the task, carries that state.
 */
package ru.beltanix.SmartTransport.route.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import alnolia.AccessibilityUtils;
import alnolia.OnStationClickListener;
import alnolia.SearchAndPickStationBinding;
import alnolia.StationsAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.data.ServerStation;

public class SearchAndPickStationActivity extends AppCompatActivity {

    public TextView titleView;
    public EditText searchField;
    public RecyclerView resultsList;
    public StationSearchTask searchTask = null;
    /**
     * Set by each delivered search result; both keyboard-hidden checks read it to decide whether
     * to close.
     */
    public boolean hasResults = false;
    public SearchAndPickStationBinding binding;

    public void closeScreen() {
        this.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES){
            if(!hasResults || searchField.getText().toString().isEmpty()) {
                this.finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SearchAndPickStationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        titleView = binding.titleText;

        resultsList = binding.resultsList;
        searchField = binding.searchInput;
        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeScreen();
            }
        });

        setupListeners();

        if(this.getIntent().hasExtra("title")){
            titleView.setText(this.getIntent().getStringExtra("title"));
        }

        setupKeyboard();
        // With accessibility on, the field's content description is also shown as its visible
        // hint.
        if(AccessibilityUtils.isEnabled(this)){
            searchField.setHint(searchField.getContentDescription());
        }
    }

    public void setupKeyboard(){
        final Handler handler = new Handler();
        // The soft keyboard is requested 200 ms after creation rather than directly in onCreate,
        // so the screen opens ready for typing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchField,InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);

        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                // Hiding the keyboard while results are listed keeps the screen open for picking.
                // Hiding it with no results or an empty field closes the screen.
                if (!visible) {
                    if(!hasResults || searchField.getText().toString().isEmpty()) {
                        SearchAndPickStationActivity.this.finish();
                    }
                }
            }
        });
    }

    private void setupListeners(){
        resultsList.setLayoutManager(new LinearLayoutManager(this));

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // There is no debounce: every single edit starts a search and cancels the previous
                // one.
                String code = s.toString();
                startSearch(code);
            }
        });

        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard and consumes the action; the visibility
                // listener then decides whether the screen closes.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                    return true;
                }else{
                    return false;
                }
            }
        });
    }

    private void startSearch(String code){
        // cancel(true) may interrupt the worker thread; the filtering loop also polls isCancelled
        // for each station and stops early.
        if(searchTask!=null && searchTask.getStatus() != AsyncTask.Status.FINISHED) {
            searchTask.cancel(true);
        }

        // An empty query shows an empty adapter and starts no task.
        if(code.isEmpty()){
            resultsList.setAdapter(new StationsAdapter(this, new ArrayList<ServerStation>(), null, null));
        }else{
            searchTask = new StationSearchTask(code);
            searchTask.execute();
        }
    }

    public class StationSearchTask extends AsyncTask<Void, Void, ArrayList<ServerStation>> {
        public String query = "";
        public StationSearchTask(String query){
            this.query = query;
        }

        @Override
        protected ArrayList<ServerStation> doInBackground(Void... voids){

            try {
                ArrayList<ServerStation> result = new ArrayList<>();

                if (!query.isEmpty()) {

                    // Both sides are lowercased, so the query park matches Central Park and PARK
                    // LANE. Matches keep the cache's order.
                    for (ServerStation st : DataCache.getStationsLazy()) {

                        if (this.isCancelled())
                            return new ArrayList<>();

                        if (st.name.toLowerCase().contains(query.toLowerCase())) {
                            result.add(st);
                        }
                    }
                }

                return result;
            }catch (Exception ignored){
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<ServerStation> result){
            super.onPostExecute(result);

            // Set before the cancel check, from whichever result list is delivered.
            SearchAndPickStationActivity.this.hasResults = !result.isEmpty();

            if(!this.isCancelled()){
                // Each search replaces the whole adapter; its click listener returns the tapped
                // station's id and closes the screen.
                resultsList.setAdapter(new StationsAdapter(SearchAndPickStationActivity.this, result, new OnStationClickListener() {
                    @Override
                    public void onStationClick(int id) {
                        Intent intent = new Intent();
                        intent.putExtra("station_id", id);
                        SearchAndPickStationActivity.this.setResult(RESULT_OK, intent);
                        SearchAndPickStationActivity.this.finish();
                    }
                }, null));
            }
        }
    }
}
