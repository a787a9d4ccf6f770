/*
 * Shows stations near the device's current position and keeps them current while the view is
 * active. startWorking builds an empty list and adapter, then goToFirstSearch waits a second, asks
 * AsyncDataAccessLayer for a position and then for stations within maxSearchDistanceInMeters, with
 * both replies handled on the main looper. A list leads to goToListShowing, which starts a
 * background thread that repeats the lookup every five seconds and merges each answer through
 * refreshListView. A missing position or list leads to goToFailedSearch, which shows the retry
 * text. searchGeneration lets a newer first search or stopWorking make older first-search replies
 * be dropped.
 */
package ru.beltanix.SelectStation.Views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.beltanix.DomainModel.City;
import ru.beltanix.GeoMath.GeoPosition;
import ru.beltanix.SelectStation.DAL.AsyncDataAccessLayer;
import ru.beltanix.SelectStation.DomainModel.Station;
import ru.beltanix.SelectStation.Interfaces.ISelectStationBaseListView;
import ru.beltanix.SelectStation.Interfaces.StationListChangedListener;
import ru.beltanix.SelectStation.Interfaces.StationSelectedListener;
import ru.beltanix.SmartTransport.R;

public class NearestListView extends RelativeLayout implements ISelectStationBaseListView {

	private Context context;
	private City city;
	private List<Station> stations;
	StationAdapter adapter;
	ListView listView;
	/**
	 * True while a refresh lookup is pending, so the five-second loop skips a tick instead of
	 * stacking requests; the reply handlers clear it.
	 */
	boolean processingRefresh;
	/**
	 * The running refresh loop, or null; goToFirstSearch and goToFailedSearch interrupt and drop
	 * it.
	 */
	Thread refreshThread; 		
	/**
	 * Radius sent with every nearest-station query; startWorking resets it to 500.
	 */
	int maxSearchDistanceInMeters;
	private StationListChangedListener stationListChangedListener;
	/**
	 * Failed refresh lookups since the last good station list; the fourth one switches to the
	 * failed state.
	 */
	int failureRefreshCount=0;
	/**
	 * Bumped by each first search and by stopWorking; a first-search reply acts only if the number
	 * it captured still matches.
	 */
	int searchGeneration=0;
	private StationSelectedListener stationSelectedListener;
	
	/**
	 * Inflates the layout into this view and makes the retry text start a new first search; the
	 * reply path uses the list and adapter made in startWorking, so that must run first.
	 */
	public NearestListView(Context context) {
		super(context);
		this.context=context;
		
		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.station_nearest_view_layout, this);	
		
		TextView btn = (TextView)findViewById(R.id.textRetry);
		btn.setOnClickListener(new OnClickListener()
	    {
	        @Override
	        public void onClick(View v)
	        {
	            goToFirstSearch();         	
	        }
	    });	
	}

	
	@Override
	public void startWorking(City ncity) {
		this.city=ncity;
		maxSearchDistanceInMeters=500;
		stations = new ArrayList<Station>();
		
		if(stationListChangedListener != null) {
			stationListChangedListener.onChanged();
		}
		
		adapter = new StationAdapter(getContext(), android.R.layout.simple_list_item_1, stations);
		listView = (ListView) findViewById(R.id.listView);     
		listView.setAdapter(adapter);		
		
		goToFirstSearch();
	}

	@Override
	public void stopWorking() {
		if(refreshThread != null) {
			// Interrupting makes the sleep in refreshRoutine throw, which ends its loop; refresh
			// lookups already posted to handlers still deliver their results.
			refreshThread.interrupt();
		}
		// A first search still pending is ignored when its results arrive.
		searchGeneration++;
	}
	
	
	@Override
	public void resumeWorking(City ncity) {
    	startWorking(ncity);   
    	restoreCurrentState();
	}

	void restoreCurrentState() {
		
	}
		
	/**
	 * Stops any refresh loop, shows only the progress bar and takes a new generation number for
	 * this search.
	 */
	private void goToFirstSearch() {	
		
		if(refreshThread!=null) {
			refreshThread.interrupt();
			refreshThread = null;
		}		
		
		setButtonAndProgressAndTextVisibility(false, true, false);		

		// Compared in both reply handlers; if stopWorking or a retry has bumped searchGeneration
		// meanwhile, the reply is ignored.
		final int generation = ++searchGeneration;
        //короткая пауза перед запросом координат
		new Thread() {
			public void run() {
		        try {
		        	sleep(1000);
		        } catch(InterruptedException ex) {
		            ex.printStackTrace();
		        }					
				// Binding the Handler to the main looper makes the reply run on the UI thread,
				// where views may be touched.
				AsyncDataAccessLayer.getCurrentLatLng(new Handler(getContext().getMainLooper()) {
					public void handleMessage(Message msg) {

						if(generation != searchGeneration) {
							return;
						}
						GeoPosition gp = (GeoPosition)msg.obj;
						if(gp==null) {
							goToFailedSearch();
						} else {
							AsyncDataAccessLayer.searchNearestStations(city, gp.getLatitude(), gp.getLongitude(), maxSearchDistanceInMeters, new Handler(getContext().getMainLooper()) {
								public void handleMessage(Message msg) {
									
									List<Station> newStations = (List<Station>)msg.obj;
																		
									// Checked again because the position and station lookups reply
									// separately, and the view may be stopped between them.
									if(generation != searchGeneration) {
										return;
									}
									if(newStations!=null) {
										goToListShowing(newStations);
									} else {
										goToFailedSearch();
									}
								}
							});							
						}
					}
				});	
			}
		}.start();	
	}	
	
	/**
	 * Ends refreshing, empties the shown list in place, leaves only the retry text visible and
	 * tells the listener the list changed.
	 */
	private void goToFailedSearch() {
		if(refreshThread!=null) {
			refreshThread.interrupt();
			refreshThread = null;
		}
		
		stations.clear();
		adapter.notifyDataSetChanged();
		
		setButtonAndProgressAndTextVisibility(true, false, false);
		
		if(stationListChangedListener != null) {
			stationListChangedListener.onChanged();
		}
	}
	
	/**
	 * Loads the first result, starts the refresh loop and shows the not-found text only when the
	 * list is empty.
	 */
	private void goToListShowing(List<Station> newStations) {
		refreshListView(newStations);
		//запускаем по сути бесконечный поток обновления
		refreshThread = new Thread() {
			public void run() {
				refreshRoutine();
			}
		};
		refreshThread.start();
		
		if(newStations.size() > 0) {
			setButtonAndProgressAndTextVisibility(false, false, false);
		} else {
			setButtonAndProgressAndTextVisibility(false, false, true);
		}
	}
	
	/**
	 * The lists count as changed when sizes differ or some old id is missing from the new list;
	 * order alone is no change. Example: old ids 4,7 and new ids 7,4 keep the old objects and copy
	 * distances, while new ids 4,9 replace the contents. Replacement is in place because the
	 * adapter was built over this same list.
	 */
	void refreshListView(List<Station> newStations) {
		//обновление адаптера без дополнительных эффектов!
		boolean dataChanged = false;
		
		if(stations.size() == newStations.size()) {
			for(Station st : stations) {
				boolean exists = false;
				for(Station st2 : newStations) {
					if(st2.getId()==st.getId()) {
						exists=true;
						break;
					}
				}
				
				if(!exists) {
					dataChanged=true;
					break;
				}
			}
		} else {
			dataChanged=true;
		}
		
		if(dataChanged) {
			stations.clear();
			stations.addAll(newStations);
			
		 	if(newStations.size() == 0) {
		 		listView.setVisibility(View.INVISIBLE);
		 		findViewById(R.id.textNotFound).setVisibility(View.VISIBLE);
		 	} else {
		 		listView.setVisibility(View.VISIBLE);
		 		findViewById(R.id.textNotFound).setVisibility(View.INVISIBLE);
		 	}	
		 	
		 	if(stationListChangedListener != null) {
		 		stationListChangedListener.onChanged();
		 	}	
			
		} else {
			// Unchanged set: each new distance is copied onto the old station with the same id, so
			// rows keep their objects and only distances change.
			for(Station st : newStations) {
				for(Station st2 : stations) {
					if(st.getId()==st2.getId()) {
						st2.setDistance(st.getDistance());
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Runs on refreshThread: every five seconds, unless a previous lookup is still pending, it
	 * repeats the position and station lookups.
	 */
	void refreshRoutine() {
		processingRefresh = false;
		failureRefreshCount = 0;
		// An interrupt during the sleep throws InterruptedException, caught below, which ends the
		// loop.
		try {
			while(true) {
				
				Thread.sleep(5000); //задержка 5 секунд всего.
				
				if(!processingRefresh) {
					processingRefresh=true;
					
					AsyncDataAccessLayer.getCurrentLatLng(new Handler(this.getContext().getMainLooper()) {
						public void handleMessage(Message msg) {
	
							GeoPosition gp = (GeoPosition)msg.obj;
							if(gp==null) {
								// Example: three misses leave the list shown; the fourth since the
								// last good list switches to the failed state.
								failureRefreshCount++;
								if(failureRefreshCount > 3) {
									goToFailedSearch();
								}
								processingRefresh=false;
							} else {
								
								AsyncDataAccessLayer.searchNearestStations(city, gp.getLatitude(), gp.getLongitude(), maxSearchDistanceInMeters, new Handler(getContext().getMainLooper()) {
									public void handleMessage(Message msg) {
										
										List<Station> newStations = (List<Station>)msg.obj;
																	
										if(newStations!=null) {
											refreshListView(newStations);
											// A good list resets the count, so only failures since
											// the last success add up.
											failureRefreshCount = 0;
										} else {
											failureRefreshCount++;
										}
										if(failureRefreshCount > 3) {
											goToFailedSearch();
										}
										processingRefresh=false;
									}
								});	
							}
						}
					});				
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Each flag maps to VISIBLE or INVISIBLE for the retry text, the progress bar and the
	 * not-found text, in that order.
	 */
	void setButtonAndProgressAndTextVisibility(boolean button, boolean progress, boolean text) {
		int vis= button ? View.VISIBLE : View.INVISIBLE;		
		TextView btn = (TextView)findViewById(R.id.textRetry);
		btn.setVisibility(vis);
		
		vis=progress ? View.VISIBLE : View.INVISIBLE;
		ProgressBar bar = (ProgressBar)findViewById(R.id.progressBar);
		bar.setVisibility(vis);	
		
		vis=text ? View.VISIBLE : View.INVISIBLE;
		TextView textView = (TextView)findViewById(R.id.textNotFound);
		textView.setVisibility(vis);
	}	
	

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
		return this.stations;
	}	
	
	
	/**
	 * Rows read from the outer stations list, the same list the adapter was built over.
	 */
	private class StationAdapter extends ArrayAdapter<Station> {
		
		
		/**
		 * Each clickable row area carries its row index as a tag, set in getView, and the click
		 * maps it back to the station.
		 */
		private final OnClickListener itemClickListener = new  OnClickListener() {
			@Override
			public void onClick(View view) {
		        int i = (int)view.getTag();
				Station station = stations.get(i);
				
				stationSelectedListener.onStationSelected(station);
			}
		};		
		
		public StationAdapter(Context context, int textViewResourceId, List<Station> stations) {
			super(context, textViewResourceId, stations);            
	    }
		
	    @Override
	    public View getView(int position, View v, ViewGroup parent) {
	    	Station station = stations.get(position);
	    	
	        // A recycled row is reused; every field below, including the click tag, is set again
	        // so no stale data shows.
	        if (v == null) {
	            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.station_nearest_list_item_layout, null);
	        }
	
	        
	        View viewOnClick = v.findViewById (R.id.linearInfo);  
	        viewOnClick.setOnClickListener(itemClickListener);
	        viewOnClick.setTag(position);
	        
	        TextView tt = (TextView) v.findViewById(R.id.textName);
	        tt.setText(station.getName());
	
	        tt = (TextView) v.findViewById(R.id.textDescription);
	        tt.setText(station.getDescription());
	
	        tt = (TextView) v.findViewById(R.id.textDistance);
	        // The distance is shown as the station's raw number, with no formatting added here.
	        tt.setText(String.valueOf(station.getDistance()));
	        
	        RelativeLayout linearBackground = (RelativeLayout)v.findViewById(R.id.linearBackground);
	        drawBackground(linearBackground, station);
	
	        return v;      
	    }

	    /**
	     * Type 0 gets the plain background; any other type gets the rail background.
	     */
	    private void drawBackground(RelativeLayout linearBackground, Station station) {
	    	if(station.getType() == 0) { 
	    		linearBackground.setBackgroundResource(R.drawable.station_list_item_background);
	    	} else {
	    		linearBackground.setBackgroundResource(R.drawable.station_list_item_rail_background);
	    	}			
		}		
	    
	}	
	
	
}
