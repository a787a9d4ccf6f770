/*
 * Shows the cities from LocalStorageDAL in a list and reports three events to a static
 * SelectCityResultListener: the user's choice, back presses and the first start. The listener is
 * set through setOnSelectCityResultListener, which also re-arms the one-time start event.
 * lastInstance tracks the started instance so that finishActivity can close it from outside.
 */
package ru.beltanix.SelectCity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.beltanix.DomainModel.City;
import ru.beltanix.LocalStorageDAL.LocalStorageDAL;
import ru.beltanix.SelectCity.interfaces.SelectCityResultListener;
import ru.beltanix.SmartTransport.R;

public class SelectCityActivity extends Activity {
	
	private List<City> cities;
	/**
	 * Static, so every instance shares it and it outlives a recreated activity. While it is null,
	 * events are dropped.
	 */
	static SelectCityResultListener resultListener;
	static boolean startEventFired;
	public static SelectCityActivity lastInstance;
    
	public static void finishActivity(){
		if(lastInstance != null){
			lastInstance.finish();
		}
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_main_layout);
        
        cities = new ArrayList<City>();
        cities = LocalStorageDAL.getInstance().getAllCities();
        
        ListView listView = (ListView)this.findViewById(R.id.listViewCities);        
        listView.setAdapter(new CitiesAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, cities));
    }

    private class CitiesAdapter extends ArrayAdapter<City>{
    	
    	private final View.OnClickListener itemClickListener = new View.OnClickListener() {	
			
			@Override
			public void onClick(View v) {				
				// The tag holds the row position set in getView. That position indexes the same
				// cities list the adapter shows.
				City city = cities.get(((Integer)(v.getTag())).intValue());

				if(resultListener != null)
					resultListener.onCitySelected(city);
				
			}
		};

		public CitiesAdapter(Context context,
				int textViewResourceId, List<City> list) {
			
			super(context, textViewResourceId, list);
		}
    	
    	@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
    		City city = cities.get(position);
			
    		if (convertView == null) {
	    	  LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
	              Context.LAYOUT_INFLATER_SERVICE);
	    	  convertView = inflater.inflate(R.layout.city_list_item_layout,null);
	    	}
			
			// The listener and tag are set on every call because a recycled view still carries the
			// tag of its older position.
			convertView.setOnClickListener(itemClickListener);
			convertView.setTag(Integer.valueOf(position));
			
	    	  TextView textView = (TextView) convertView.findViewById(R.id.textName);
		      textView.setText(city.getName()); 
		    
			return convertView;
		}
    }
    
    @Override
    public void onBackPressed() {
    	// super is not called, so Back does not finish the activity by itself. Closing is left to
    	// the listener, for example through finishActivity.
    	if(resultListener != null)
			resultListener.onBack();
    }
    
    @Override
	protected void onStop() {
		super.onStop();
		// Cleared on stop so that finishActivity acts only on an instance that is currently
		// started.
		lastInstance = null;
	}
    
    @Override
   	protected void onStart() {
   		super.onStart();
    	lastInstance = this;
   		// onStartWorking fires on the first onStart after a listener is set, not on later
   		// restarts, until setOnSelectCityResultListener is called again.
   		if(!startEventFired){
   			startEventFired = true;
   			if(resultListener != null)
   				resultListener.onStartWorking();
   		}
    }
    
	public static void setOnSelectCityResultListener(
			SelectCityResultListener listener) {
		startEventFired = false;
		resultListener = listener;
	}
}
