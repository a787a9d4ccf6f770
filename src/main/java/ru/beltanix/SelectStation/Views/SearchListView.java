/*
 * Lets the user find stations of the current city by typed text and mark them as favorites. A
 * search starts from the search icon or the keyboard's search action; both hide the keyboard and
 * call doSearchStations. The reply arrives through a Handler, replaces findStations, gets a new
 * adapter and is reported through the list-changed listener. startWorking repeats the search for
 * any text already typed when the view becomes active. Row clicks pass the station to the
 * selection listener, and star clicks toggle its favorite state.
 */
package ru.beltanix.SelectStation.Views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.beltanix.DomainModel.City;
import ru.beltanix.SelectStation.DAL.AsyncDataAccessLayer;
import ru.beltanix.SelectStation.DomainModel.Station;
import ru.beltanix.SelectStation.Interfaces.ISelectStationBaseListView;
import ru.beltanix.SelectStation.Interfaces.StationListChangedListener;
import ru.beltanix.SelectStation.Interfaces.StationSelectedListener;
import ru.beltanix.SmartTransport.R;

public class SearchListView extends RelativeLayout implements ISelectStationBaseListView {
	
	private City city;
	private List<Station> findStations;
	Context context;
	ListView listView;
    TextView textNotFound;
    ImageView imageSearch;
    EditText keyWordEditText;
    
    private StationListChangedListener stationListChangedListener;
    private StationSelectedListener stationSelectedListener;
	

	/**
	 * Inflates the layout into this view and caches its children.
	 */
	public SearchListView(Context context) {
		super(context);
		
		this.context=context;
		
		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.station_search_view_layout, this);
		
		listView = (ListView) findViewById(R.id.listView);
		textNotFound = (TextView) findViewById(R.id.textNotFound);
		
		imageSearch = (ImageView)findViewById(R.id.imageSearch);
		// The click handler reads keyWordEditText, assigned below, only when it runs, after the
		// constructor has finished.
		imageSearch.setOnClickListener(new OnClickListener() {		
            @Override
            public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(keyWordEditText.getWindowToken(), 0);
				doSearchStations(keyWordEditText.getText().toString());	
           }
    	});		

    	keyWordEditText = (EditText)findViewById(R.id.editSearchText);
    	keyWordEditText.clearFocus();
    	// editorActionListener is a field initializer, so it is already set when the constructor
    	// body runs.
    	keyWordEditText.setOnEditorActionListener(editorActionListener); 
		
		findStations = new ArrayList<Station>();
	}
	
	@Override
	public void startWorking(City ncity) {
		this.city=ncity;
		
		textNotFound.setVisibility(View.INVISIBLE);
		if(keyWordEditText.getText().toString().length() > 0) {
			doSearchStations(keyWordEditText.getText().toString());
		}
		
		if(stationListChangedListener != null) {
			stationListChangedListener.onChanged();
		}		
	}
	
	@Override
	public void stopWorking() {
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(keyWordEditText.getWindowToken(), 0);
	}
	
	@Override
	public void resumeWorking(City ncity) {
    	startWorking(ncity);   
    	restoreCurrentState();
	}

	void restoreCurrentState() {
		
	}	
	
	/**
	 * Empty text clears results without a query; any other text, even spaces only, goes to
	 * searchStationsByText.
	 */
	void doSearchStations(String text) {
		
		if("".equals(text)) {
			
			textNotFound.setVisibility(View.INVISIBLE);
			findStations = new ArrayList<Station>();
			StationAdapter adapter = new StationAdapter(getContext(), android.R.layout.simple_list_item_1, findStations);
			listView.setAdapter(adapter);
			
			if(stationListChangedListener != null) {
				stationListChangedListener.onChanged();
			}			
			
		} else {
			// Handler() without a looper binds to the calling thread's looper, the UI thread on
			// the click and editor-action paths.
			AsyncDataAccessLayer.searchStationsByText(city, text, new Handler() {
				public void handleMessage(Message msg) {
					
					findStations = (List<Station>)msg.obj;
					
					// A null reply counts as no matches, so the not-found text appears and
					// getStationsList never returns null.
					if(findStations == null) {
						findStations = new ArrayList<Station>();
					}
					
				 	if(findStations.size() == 0) {
				 		textNotFound.setVisibility(View.VISIBLE);
				 	} else {
				 		textNotFound.setVisibility(View.INVISIBLE);
				 	}			
		
				 	// A new adapter is bound on every result because findStations now points to a
				 	// new list object.
				 	StationAdapter adapter = new StationAdapter(getContext(), android.R.layout.simple_list_item_1, findStations);
					listView.setAdapter(adapter);
					
					if(stationListChangedListener != null) {
						stationListChangedListener.onChanged();
					}					
				}
			});
		}
	}	
	
    /**
     * Handles only the keyboard's search action; returning false for others leaves them to default
     * handling.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener(){
    	@Override
         public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    		boolean handled = false;
    		if(actionId == EditorInfo.IME_ACTION_SEARCH) {
				InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(keyWordEditText.getWindowToken(), 0);
				doSearchStations(keyWordEditText.getText().toString());	
	             handled = true;
    		}
    		return handled;
         } 
    };		

	@Override
	public void setOnStationSelectedListener(StationSelectedListener listener) {
		this.stationSelectedListener = listener;
	}


	@Override
	public void setOnStationListChangedListener(StationListChangedListener listener) {
		this.stationListChangedListener = listener;
	}

	@Override
	public List<Station> getStationsList() {
		return this.findStations;
	}	
	
	/**
	 * getView and the click listeners index the outer findStations, not the adapter's own list;
	 * they match because each search sets both together.
	 */
	private class StationAdapter extends ArrayAdapter<Station> {
		
		/**
		 * Sends the toggle to the data layer, flips the local flag to match and redraws, so the
		 * star changes without a new search.
		 */
		private final OnClickListener starClickListener = new  OnClickListener() {
			@Override
			public void onClick(View view) {
		        int i = (int)view.getTag();
				Station station = findStations.get(i);
		
				AsyncDataAccessLayer.toggleFavorite(city, station);
				station.setFavorite(!station.isFavorite());
				
				notifyDataSetChanged();
			}
			
	    };
	    
		private final OnClickListener itemClickListener = new  OnClickListener() {
			@Override
			public void onClick(View view) {
		        int i = (int)view.getTag();
				Station station = findStations.get(i);
				
				stationSelectedListener.onStationSelected(station);
			}
		};		
		
		public StationAdapter(Context context, int textViewResourceId, List<Station> stations) {
			super(context, textViewResourceId, stations);            
	    }
		
	    @Override
	    public View getView(int position, View v, ViewGroup parent) {
	    	Station station = findStations.get(position);
	    	
	        if (v == null) {
	            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.station_list_item_layout, null);
	        }
	
	        
	        // Both clickable parts carry the row position as their tag for the shared listeners.
	        View viewOnClick = v.findViewById (R.id.linearInfo);  
	        viewOnClick.setOnClickListener(itemClickListener);
	        viewOnClick.setTag(position);
	        
	        View starView = v.findViewById (R.id.imageFav);  
	        starView.setOnClickListener(starClickListener);
	        starView.setTag(position);
	        
	        TextView tt = (TextView) v.findViewById(R.id.textName);
	        tt.setText(station.getName());
	
	        tt = (TextView) v.findViewById(R.id.textDescription);
	        tt.setText(station.getDescription());
	
	        ImageView imageStar = (ImageView)v.findViewById(R.id.imageFav);
	        
	        RelativeLayout linearBackground = (RelativeLayout)v.findViewById(R.id.linearBackground);
	        drawStar(imageStar, station);
	        drawBackground(linearBackground, station);
	
	        return v;      
	    }
	    
	    private void drawBackground(RelativeLayout linearBackground, Station station) {
	    	if(station.getType() == 0) { 
	    		linearBackground.setBackgroundResource(R.drawable.station_list_item_background);
	    	} else {
	    		linearBackground.setBackgroundResource(R.drawable.station_list_item_rail_background);
	    	}			
		}

		/**
		 * Favorites get the down icon, others the up icon.
		 */
		private void drawStar(ImageView starImage, Station station) {
	        if(station.isFavorite()) {
	        	starImage.setImageResource(R.drawable.station_fav_down_ico);
	        } else {
	        	starImage.setImageResource(R.drawable.station_fav_up_ico);
	        }			
		}
	}	

}
