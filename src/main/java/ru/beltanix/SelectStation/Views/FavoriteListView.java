/*
 * Lists a city's favourite stations, loaded asynchronously. Each row shows the station's name and
 * description, a star, and a background chosen by station type. Tapping a row's info area passes
 * the station to the selection listener. Tapping the star toggles the favourite through the data
 * layer and removes the station from the local list at once. After a load and after each removal,
 * the list-changed listener is notified and the empty-text view is shown when no favourites
 * remain.
 */
package ru.beltanix.SelectStation.Views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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

public class FavoriteListView extends RelativeLayout implements
		ISelectStationBaseListView {

	
	
	ListView listView;
	TextView textView; 
	
	/**
	 * The adapter is built on this same list object, so the star handler's removal changes what
	 * the adapter shows. Each load replaces the list with a new one.
	 */
	private List<Station> favStations;
	private City city; 
	
	private StationSelectedListener stationSelectedListener;
	private StationListChangedListener stationListChangedListener;
	
	public FavoriteListView(Context context) {
		super(context);		
		
		LayoutInflater inflater = 
				(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		inflater.inflate(R.layout.station_favorite_view_layout, this);			
		
		favStations = new ArrayList<Station>();
				
		listView = (ListView)this.findViewById(R.id.listViewFavorite);
		textView = (TextView)this.findViewById(R.id.textEmpty);
	}

	
	@Override
	public void startWorking(City city) {			
		this.city = city;
		// A Handler built without a looper binds to the calling thread's looper, so startWorking
		// has to be called on a thread that has one, such as the main thread.
		AsyncDataAccessLayer.getFavoriteStations(city, new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				
				// A null result is treated as an empty list, so the adapter and getStationsList
				// never see null.
				favStations = (List<Station>)msg.obj;				
				if (favStations == null)
					favStations = new ArrayList<Station>();
				
				FavoriteStationAdapter adapter = new FavoriteStationAdapter(getContext(),
		                android.R.layout.simple_list_item_1,
		                favStations);				
				listView.setAdapter(adapter);
				
				if (favStations.size() == 0)
					textView.setVisibility(View.VISIBLE);
				else
					textView.setVisibility(View.INVISIBLE);
				
				if (stationListChangedListener != null)
				{
					stationListChangedListener.onChanged();
				}
			}
		});
		
	}
	

	@Override
	public void stopWorking() {
	}
	
	@Override
	public void resumeWorking(City city) {
		startWorking(city);
		restoreCurrentState();
	}
	
	
	/**
	 * Nothing is restored; a resume simply reloads the favourites through startWorking.
	 */
	void restoreCurrentState()
	{
		
	}	
	
	@Override
	public void setOnStationSelectedListener(StationSelectedListener listener) {
		stationSelectedListener = listener;		
	}

	@Override
	public void setOnStationListChangedListener(
			StationListChangedListener listener) {
		stationListChangedListener = listener;		
	}

	@Override
	public List<Station> getStationsList() {
		return favStations;
	}

	
	private class FavoriteStationAdapter extends ArrayAdapter<Station> {

		public FavoriteStationAdapter(Context context, int resource,
                List<Station> objects) {
        super(context, resource, objects);
        
        
    }

		/**
		 * The view's tag holds the row position set in getView, and the station is then removed
		 * from the list by object.
		 */
		private final OnClickListener starClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
								
				final Station station = favStations.get((Integer)v.getTag());
								
				AsyncDataAccessLayer.toggleFavorite(city, station);
				
				favStations.remove(station);
				
				if (favStations.size() == 0)
					textView.setVisibility(View.VISIBLE);
				else
					textView.setVisibility(View.INVISIBLE);
				
				// Rebinding reassigns the position tags; for example, after removing row 1 of 3,
				// the former row 2 is tagged 1.
				notifyDataSetChanged();	

				if (stationListChangedListener != null)
				{
					stationListChangedListener.onChanged();
				}
				
			}
		};
		private final OnClickListener itemClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final Station station = favStations.get((Integer)v.getTag());
								
				if (stationSelectedListener != null)
				{					
					stationSelectedListener.onStationSelected(station);						
				}
								
			}
		};
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	
			// Reads from favStations directly, which is the same list the adapter was built on.
			Station station = favStations.get(position);
			
			View view = convertView; 
			
			// Recycled rows may carry another position, so the listeners and tags below are set
			// again on every call.
			if (view == null) {
				
				LayoutInflater vi = 
							(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 				
				view = vi.inflate(R.layout.station_list_item_layout, null);
				
			}
			
			
			View viewOnClick = view.findViewById(R.id.linearInfo);  
			viewOnClick.setOnClickListener(itemClickListener);
			viewOnClick.setTag(Integer.valueOf(position));
			
			View starView = view.findViewById(R.id.imageFav);  
			starView.setOnClickListener(starClickListener);
			starView.setTag(Integer.valueOf(position));
			
			{
				TextView tmp = ((TextView)view.findViewById(R.id.textName));
				tmp.setText(station.getName());
			}
			{
				TextView tmp = ((TextView)view.findViewById(R.id.textDescription));
				tmp.setText(station.getDescription());
			}
			
			ImageView imageStar = (ImageView) view.findViewById(R.id.imageFav);			
			RelativeLayout linearBackground = (RelativeLayout) view.findViewById(R.id.linearBackground);						
			
			
			drawStar(imageStar, station);
			drawBackground(linearBackground, station);
			
			return view;
			
		}
		
		private void drawStar(ImageView starImage, Station station)
		{
			if (station.isFavorite()) {
				starImage.setImageResource(R.drawable.station_fav_down_ico);
			} else
			{
				starImage.setImageResource(R.drawable.station_fav_up_ico);
			}
		}
		/**
		 * Type 0 gets the bus background; any other type gets the rail background.
		 */
		private void drawBackground(RelativeLayout linearBackground, Station station)
		{
			if (station.getType() == 0) {
				linearBackground
						.setBackgroundResource(R.drawable.station_list_item_background);
			} else
			{
				linearBackground
						.setBackgroundResource(R.drawable.station_list_item_rail_background);			
			}	
		}
	}

}
