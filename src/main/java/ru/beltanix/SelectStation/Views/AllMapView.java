/*
 * Shows a city's stations on an osmdroid map as two icon overlays, one for bus stations (type 0)
 * and one for rail stations (type 1), and asks for confirmation before passing a tapped station to
 * the registered listener. startWorking centres the map on the city and, when showMyLocation is
 * set, starts a background thread that polls the device position and redraws a single marker.
 * stopWorking stops that thread and saves the map centre and zoom as per-city parameters, which
 * resumeWorking reads back. setStationsList has to come after startWorking, because startWorking
 * sets the station list to null and zoom handling does nothing while it is null. Crossing zoom 17
 * swaps the icons between small and huge by rebuilding both station overlays.
 */
package ru.beltanix.SelectStation.Views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;

import ru.beltanix.DomainModel.City;
import ru.beltanix.GeoMath.GeoPosition;
import ru.beltanix.LocalStorageDAL.Exceptions.BadVariableNameException;
import ru.beltanix.LocalStorageDAL.Exceptions.DublicatVariableNameException;
import ru.beltanix.LocalStorageDAL.Exceptions.EntityCouplingException;
import ru.beltanix.LocalStorageDAL.Exceptions.NotEnoughSpaceException;
import ru.beltanix.LocalStorageDAL.LocalStorageDAL;
import ru.beltanix.SelectStation.DAL.AsyncDataAccessLayer;
import ru.beltanix.SelectStation.DomainModel.Station;
import ru.beltanix.SelectStation.Interfaces.ISelectStationBaseMapView;
import ru.beltanix.SelectStation.Interfaces.StationSelectedListener;
import ru.beltanix.SmartTransport.R;
import ru.beltanix.SelectStation.SelectStationActivity;
import ru.beltanix.Utils.DialogButton;
import ru.beltanix.Utils.DialogCreator;
import ru.beltanix.Utils.IDialogListener;

public class AllMapView extends RelativeLayout implements ISelectStationBaseMapView {

	/**
	 * Records which icon size the station overlays carry, so setZoomForOverlays rebuilds them only
	 * when the zoom crosses the threshold. None forces the first rebuild after a new list, and
	 * setZoomForOverlays never selects Big.
	 */
	private enum StationIcoState
	{
		None,
		Small,
		Big,
		Huge
	}	
	
	/**
	 * Keeps the Station with its map item, so the tap handler can pass the domain object itself to
	 * the listener.
	 */
	private class StationOverlayItem extends OverlayItem
	{
		public Station station;
		
		public StationOverlayItem(Station nstation) {
			super(nstation.getName(), nstation.getDescription(), new GeoPoint(nstation.getLat(),nstation.getLng()));
			station = nstation;
		}		
	}
	
	/**
	 * Static, so it is shared by every instance and read separately in startWorking, stopWorking
	 * and setZoomForOverlays. If it turns false between start and stop, stopWorking neither
	 * interrupts the polling thread nor removes the location overlay.
	 */
	public static boolean showMyLocation = false;
	
	/**
	 * Keys of the per-city parameters in LocalStorageDAL. Latitude and longitude are stored as
	 * microdegree integers and zoom as an integer level, all written as strings.
	 */
	final String PARAMETER_ALL_MAP_VIEW_LAT = "PARAMETER_ALL_MAP_VIEW_LAT";
	final String PARAMETER_ALL_MAP_VIEW_LNG = "PARAMETER_ALL_MAP_VIEW_LNG";
	final String PARAMETER_ALL_MAP_VIEW_ZOOM = "PARAMETER_ALL_MAP_VIEW_ZOOM";
	
	org.osmdroid.views.MapView mapView;
	Context context;
	
	List<Station> stations;
	City city;	
	
	StationSelectedListener stationSelectedListener;
	
	private StationIcoState currentIcoState;
	
	private ArrayList<StationOverlayItem> overlays;
	ItemizedIconOverlay<StationOverlayItem> itemizedOverlay;
	
	private ArrayList<StationOverlayItem> railOverlays;
	ItemizedIconOverlay<StationOverlayItem> itemizedRailOverlay;
	
	
	/**
	 * Holds at most one item, the latest known position. Its gesture callbacks return false, so
	 * taps on it are not consumed.
	 */
	private ItemizedIconOverlay myLocationOverlay;
	private Thread threadMyLocation;
	/**
	 * Set before each timed position request and cleared by that request's reply handler, so the
	 * polling loop sends a new request only after the previous one has answered.
	 */
	boolean processingRefresh;
	
	
	public AllMapView(Context context) {
		super(context);

		this.context = context;
		
		LayoutInflater inflater = 
				(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		inflater.inflate(R.layout.station_all_map_view_layout, this);
		
		mapView  = (org.osmdroid.views.MapView)findViewById(R.id.mapview); 
		mapView.setBuiltInZoomControls(true);
		mapView.setClickable(true);
		mapView.setMultiTouchControls(true);		
		mapView.setMapListener(mapListener);
		
        Drawable locationMarker = this.getResources().getDrawable(R.drawable.station_my_location);        
		
		myLocationOverlay = new ItemizedIconOverlay(new ArrayList<OverlayItem>(), locationMarker,
				new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
	           public boolean onItemSingleTapUp(final int index, final OverlayItem item) {
	               return false;
	           }
	           public boolean onItemLongPress(final int index, final OverlayItem item) {
	               return false;
	           }
		       }, context);
		
	}
			
	public void startWorking(City ncity) {
		city = ncity;
		
		GeoPoint center = new GeoPoint((city.getLat0() + city.getLat1()) / 2.0, (city.getLng0() + city.getLng1()) / 2.0);
		center = new GeoPoint(city.getLat(),city.getLng());
		
		// Zoom 14 is below the threshold of 17, so stations added after this start with the small
		// icons.
		mapView.getController().setZoom(14);
		mapView.getController().setCenter(center);
		
		if (showMyLocation)
		{
			
			threadMyLocation = new Thread() 
			{
			    @Override
			    public void run() 
			    {
			    	refreshMyLocationRoutine();			        
			    }
			};	
			
			// Replies are delivered through handlers on the main looper, so the marker updates run
			// on the UI thread even though polling runs here.
			threadMyLocation.start();
			
			List<Overlay> mapOverlays = mapView.getOverlays();
			mapOverlays.add(myLocationOverlay);
		}
		else
		{			
			threadMyLocation = null;
		}
		
		// Makes setZoomForOverlays a no-op until setStationsList supplies a list for the new city.
		stations  = null;
	}	
	
	
	/**
	 * Restoring after startWorking lets the saved centre and zoom override its defaults. If
	 * reading or parsing the saved values throws, the defaults remain.
	 */
	public void resumeWorking(City ncity) {
		startWorking(ncity);
		restoreCurrentState();
	}

	@Override
	public void stopWorking() {
		
		if (showMyLocation)
		{			
			List<Overlay> mapOverlays = mapView.getOverlays();
			mapOverlays.remove(myLocationOverlay);
			if (threadMyLocation != null)
				threadMyLocation.interrupt();
			threadMyLocation = null;
		}
		
		saveCurrentState();			
	}
	

	void saveCurrentState()
	{
		IGeoPoint gp = mapView.getMapCenter();		
		
		// Old values are removed first, so the add calls below write a fresh set instead of
		// meeting names that already exist.
		LocalStorageDAL.getInstance().removeCityParameter(city, PARAMETER_ALL_MAP_VIEW_LAT);
		LocalStorageDAL.getInstance().removeCityParameter(city, PARAMETER_ALL_MAP_VIEW_LNG);
		LocalStorageDAL.getInstance().removeCityParameter(city, PARAMETER_ALL_MAP_VIEW_ZOOM);
		
		
		// Each failure is only printed. If one add throws, the adds after it are skipped, so
		// restoreCurrentState may find an incomplete set.
		try {
			LocalStorageDAL.getInstance().addCityParameter(city, PARAMETER_ALL_MAP_VIEW_LAT, String.valueOf(gp.getLatitudeE6()),null);
			LocalStorageDAL.getInstance().addCityParameter(city, PARAMETER_ALL_MAP_VIEW_LNG, String.valueOf(gp.getLongitudeE6()),null);
			LocalStorageDAL.getInstance().addCityParameter(city, PARAMETER_ALL_MAP_VIEW_ZOOM, String.valueOf(mapView.getZoomLevel()),null);
			
		} catch (DublicatVariableNameException e) {
			e.printStackTrace();
		} catch (BadVariableNameException e) {
			e.printStackTrace();
		} catch (NotEnoughSpaceException e) {
			e.printStackTrace();
		} catch (EntityCouplingException e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * The stored integers are microdegrees, which GeoPoint's int constructor takes directly; for
	 * example, 55750000 becomes latitude 55.75. Any exception while reading, parsing or applying
	 * the values is swallowed.
	 */
	void restoreCurrentState()
	{
		try
		{
		
			int lat = Integer.parseInt(LocalStorageDAL.getInstance().getCityStringParameter(city, PARAMETER_ALL_MAP_VIEW_LAT));
			int lng = Integer.parseInt(LocalStorageDAL.getInstance().getCityStringParameter(city, PARAMETER_ALL_MAP_VIEW_LNG));
			int zoom = Integer.parseInt(LocalStorageDAL.getInstance().getCityStringParameter(city, PARAMETER_ALL_MAP_VIEW_ZOOM));
			
			GeoPoint center = new GeoPoint(lat, lng);
			
		
			mapView.getController().setZoom(zoom);
			mapView.getController().setCenter(center);
		
		}
		catch(Exception e)
		{
			e.toString();
		}
	}
	
	
	
	
	// Polls the current position every 3 seconds until the thread is interrupted
	void refreshMyLocationRoutine()
	{
		processingRefresh = false;
		
		
		try
		{
		
			// The first request is sent at once, outside the processingRefresh guard, so the
			// marker can appear before the first three-second sleep.
			AsyncDataAccessLayer.getCurrentLatLng(new Handler(getContext().getMainLooper()){
				@Override
				public void handleMessage(Message msg) {
					
					GeoPosition gp = (GeoPosition)msg.obj;
					
					
					
						if (gp != null)
						{
							// Clearing before adding keeps only the newest position on the
							// overlay.
							myLocationOverlay.removeAllItems();
							
							
							OverlayItem item = new OverlayItem("Местоположение", "Местоположение", new GeoPoint(gp.getLatitude(),gp.getLongitude()));
							item.setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
							myLocationOverlay.addItem(item);
														
							mapView.invalidate();
							
						}
					}
				});
		
		
			while(true)
			{						
				// Interrupting the thread in stopWorking makes sleep throw, which leaves the loop
				// through the outer catch. Any other exception inside the loop ends polling the
				// same way.
				Thread.sleep(3000);
				
				if (processingRefresh == false)
				{
					processingRefresh = true;
					
					AsyncDataAccessLayer.getCurrentLatLng(new Handler(getContext().getMainLooper())
					{
						
						@Override
						public void handleMessage(Message msg) {
							
							// Cleared on the main thread when the reply arrives, which lets the
							// next loop tick send a new request.
							processingRefresh = false;
							GeoPosition gp = (GeoPosition)msg.obj;
							
							
							
								if (gp != null)
								{
									myLocationOverlay.removeAllItems();
									
									
									OverlayItem item = new OverlayItem("Местоположение", "Местоположение", new GeoPoint(gp.getLatitude(),gp.getLongitude()));
									item.setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
									myLocationOverlay.addItem(item);
																
									mapView.invalidate();
									
								}
							}
						});           
				}
			}
		
		} catch(Exception ex)
		{
			
		}
	}
	
	
	
	/**
	 * Type 0 selects the bus icons and any other type the rail icons; for example, (1, Huge) gives
	 * station_huge_marker_rail_ico. None matches no case and returns -1.
	 */
	int getStationIcoByState(int type, StationIcoState state)
	{
		int id = -1;
		
		if (type == 0) // Автобус
		{		
			switch (state) {
			case Small:
				id = R.drawable.station_small_marker_ico;			
				break;			
			case Big:
				id = R.drawable.station_big_marker_ico;					
				break;
			case Huge:
				id = R.drawable.station_huge_marker_ico;				
				break;
			}
		}
		else
		{
			switch (state) {
			case Small:
				id = R.drawable.station_small_marker_rail_ico;			
				break;			
			case Big:
				id = R.drawable.station_big_marker_rail_ico;					
				break;
			case Huge:
				id = R.drawable.station_huge_marker_rail_ico;				
				break;
			}
		}
		
		return id;
	}
	
	/**
	 * onZoom truncates the fractional zoom level to an int before choosing icons. Both callbacks
	 * return false, so the events are not consumed here.
	 */
	MapListener mapListener = new MapListener() {
		
		@Override
		public boolean onZoom(ZoomEvent event) {
			int zoom = (int) event.getZoomLevel();
			setZoomForOverlays(zoom);
			return false;
		}
		
		@Override
		public boolean onScroll(ScrollEvent event) {
			
			return false;
		}
	}; 
	
	
	
	/**
	 * One listener serves both station overlays. Only a YES answer with a listener set saves the
	 * map state and reports the station, so returning to this view later restores the same
	 * position.
	 */
	ItemizedIconOverlay.OnItemGestureListener<StationOverlayItem> gestureListener = new ItemizedIconOverlay.OnItemGestureListener<StationOverlayItem>() {
		
		@Override
		public boolean onItemSingleTapUp(int index, final StationOverlayItem item) {
			
			DialogCreator dc = new DialogCreator(SelectStationActivity.lastInstance);
			
			final Station station = item.station;
			
			dc.showYesNoDialog("Остановка \"" + station.getName() + "\". Выбрать?", new IDialogListener() {
				
				@Override
				public void onDialogFinish(DialogButton button) {
					if (button == DialogButton.YES)
					{
						if (stationSelectedListener != null)
						{
							saveCurrentState();
							stationSelectedListener.onStationSelected(station);
						}						
					}					
				}
			});			
			return false;
		}
		
		@Override
		public boolean onItemLongPress(int index, StationOverlayItem item) {			
			return false;
		}
	}; 
	
	@Override
	public void setOnStationSelectedListener(StationSelectedListener listener) {
		stationSelectedListener = listener;		
	}
	
	

	

	/**
	 * Only types 0 and 1 are kept; stations of any other type are dropped. Resetting the icon
	 * state to None makes the call below rebuild the overlays from the new lists whatever the
	 * current zoom.
	 */
	@Override
	public void setStationsList(List<Station> list) {
		stations = list;		
		
		currentIcoState = StationIcoState.None;
		
		overlays = new ArrayList<AllMapView.StationOverlayItem>();
		railOverlays = new ArrayList<AllMapView.StationOverlayItem>();
		
		
		
		for (Station station : list){
			
			if (station.getType() == 0) // Автобус
			{						
				GeoPoint gp = new GeoPoint(station.getLat(), station.getLng());
				StationOverlayItem overlayitem = new StationOverlayItem(station);
				overlays.add(overlayitem);
			}
			if (station.getType() == 1) // Ж/Д
			{				
				GeoPoint gp = new GeoPoint(station.getLat(), station.getLng());
				StationOverlayItem overlayitem = new StationOverlayItem(station);
				railOverlays.add(overlayitem);			
			}
		}
		
		setZoomForOverlays(mapView.getZoomLevel());								   

		mapView.invalidate();
	}
	
	
	/**
	 * Examples: zoom 14 with state None switches to Small with a CENTER hotspot, zoom 18 with
	 * Small switches to Huge with BOTTOM_CENTER, and zoom 15 with Small leaves everything as it
	 * is.
	 */
	void setZoomForOverlays(int zoom)
	{
		if (stations == null)
			return;
		
		int newIcoResource = -1;			
		int newRailIcoResource = -1;
		
		OverlayItem.HotspotPlace place = OverlayItem.HotspotPlace.BOTTOM_CENTER;
		
		if (zoom < 17 && currentIcoState != StationIcoState.Small)
		{
			newIcoResource = getStationIcoByState(0,StationIcoState.Small);
			newRailIcoResource = getStationIcoByState(1,StationIcoState.Small);
			currentIcoState = StationIcoState.Small;
			
			place = OverlayItem.HotspotPlace.CENTER;
		}		
		// Not an else-if, but the two conditions cannot both hold for one zoom value, so at most
		// one branch runs.
		if (17 <= zoom  && currentIcoState != StationIcoState.Huge)
		{
			newIcoResource = getStationIcoByState(0,StationIcoState.Huge);			
			newRailIcoResource = getStationIcoByState(1,StationIcoState.Huge);
			currentIcoState = StationIcoState.Huge;
		}
			
		if (newIcoResource != -1)
		{			
			Drawable icon = this.getResources().getDrawable(newIcoResource);
			Drawable iconRail = this.getResources().getDrawable(newRailIcoResource);
	       
			
			List<Overlay> mapOverlays = mapView.getOverlays();
			
			// The previous station overlays are detached before the new ones are added, so no
			// duplicates stack up.
			mapOverlays.remove(itemizedOverlay);
			mapOverlays.remove(itemizedRailOverlay);
			
			// Removing and re-adding the location overlay keeps it last in the overlay list, above
			// the station icons.
			if (showMyLocation)
				mapOverlays.remove(myLocationOverlay);
			
			itemizedOverlay = new ItemizedIconOverlay<AllMapView.StationOverlayItem>(
					overlays, 
					icon, 
					gestureListener, context);
			
			itemizedRailOverlay = new ItemizedIconOverlay<AllMapView.StationOverlayItem>(
					railOverlays, 
					iconRail, 
					gestureListener, context);
			
			
			mapOverlays.add(this.itemizedOverlay);
			mapOverlays.add(this.itemizedRailOverlay);
			
			if (showMyLocation)
				mapOverlays.add(myLocationOverlay);
			
			// The hotspot is set on the shared item objects themselves, so both new overlays use
			// it.
			for (final OverlayItem item : overlays) {
				item.setMarkerHotspot(place);
			}
			for (final OverlayItem item : railOverlays) {
				item.setMarkerHotspot(place);
			}
			
		}
	}
	

}
