/*
 * Runs station searches on background threads over the stations LocalStorageDAL holds for a city,
 * either by name substring or by distance from a point. Each entry point first cancels the
 * previous search, then stores its new runnable and thread in static fields, so only the most
 * recent search is meant to report to its listener. A runnable marked stopped skips its callback,
 * although it may still finish its work. Results are delivered on the search thread, not on the
 * caller's thread.
 */
package ru.beltanix.SearchLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import ru.beltanix.DomainModel.City;
import ru.beltanix.DomainModel.Station;
import ru.beltanix.GeoMath.GeoPosition;
import ru.beltanix.GeoMath.GeoRuler;
import ru.beltanix.LocalStorageDAL.LocalStorageDAL;
import ru.beltanix.SearchLogic.Interfaces.SearchResultListener;

public class SearchLogic {

	private static Thread runningThread = null;
	private static String LOG_TAG = "SearchLogic";
	/**
	 * Shared by both search kinds. In the shown code runningThread is assigned right after this
	 * field, and stopLastOperations reads the two together.
	 */
	private static ServerDALRunnable lastRunnable = null;

	/* this static method stop last runnable operation if this operation had been started*/
	public static void stopLastOperations(){
		if(lastRunnable != null){
			// The flag is what suppresses the listener callback. The interrupt only reaches a
			// thread that is still alive.
			lastRunnable.setStoped();
			if(runningThread.isAlive()){
				runningThread.interrupt();
			}
		}
	}
	
	/* fill searchResultListener by result of search works by station name */
	public static void searchStationsByText(City city, String text, SearchResultListener searchResultListener) {
		if (searchResultListener == null || city == null || text == null)
			throw new IllegalArgumentException();

		// Any earlier search, whether by text or by location, is cancelled before the new one
		// starts.
		SearchLogic.stopLastOperations();

		lastRunnable = new SearchTextRunnable(city, text, searchResultListener);
		runningThread = new Thread(lastRunnable);
		runningThread.start();
	}

	static class SearchTextRunnable extends ServerDALRunnable {
		private City city;
		private String text;
		private SearchResultListener listener;

		public SearchTextRunnable(City city, String text,
				SearchResultListener listener) {
			this.city = city;
			this.text = text;
			this.listener = listener;
		}

		@Override
		public void run() {

			if (text.length() < 1) { // если текст пуст, то поиск не производим
				if (!this.isStoped()) {
					this.listener.onSuccess(new ArrayList<Station>());
				}
				return;
			}
			
			List<Station> ls = LocalStorageDAL.getInstance().getAllStations(
					city);

			if (ls != null) {
				List<Station> result = new ArrayList<Station>();
				// Matching is a case-insensitive substring test. For example, the text " Len "
				// becomes "len" and matches a station named "Lenina".
				text = text.trim().toLowerCase();

				for (Station temp : ls) {
					String name = temp.getName().toLowerCase();
					if (name.indexOf(text) >= 0)
						result.add(temp);
					// The check runs after a station is added, so the loop stops once 51 matches
					// are collected. These are the first matches in storage order; they are sorted
					// only afterwards.
					if (result.size() > 50)
						break;
				}

				// Names are compared case-sensitively by character code, using their original case
				// rather than the lowercased copies.
				Collections.sort(result, new Comparator<Station>() {
					@Override
					public int compare(Station object1, Station object2) {
						return object1.getName().compareTo(
								object2.getName());
					}
				});

				if (!this.isStoped())
					this.listener.onSuccess(result);
				return;
			} else {
				if (!this.isStoped())
					this.listener.onFailure();
				return;
			}

		}

	}

	/* fill searchResultListener by result of search works by latitude and longitude */
	public static void searchStationByLatLng(City city, double lat, double lng,
			int radiusMeters, SearchResultListener listner) {
		if (listner == null || city == null)
			throw new IllegalArgumentException();

		SearchLogic.stopLastOperations();

		lastRunnable = new SearchLatLangRunnable(city, lat, lng, radiusMeters, listner);
		runningThread = new Thread(lastRunnable);
		runningThread.start();
	}

	private static class SearchLatLangRunnable extends ServerDALRunnable{
		private City city;
		private double lat;
		private double lng;
		private int radiusMeters;
		private SearchResultListener listener;

		public SearchLatLangRunnable(City city, double lat, double lng,
				int radiusMeters, SearchResultListener listener) {
			this.city = city;
			this.lat = lat;
			this.lng = lng;
			this.radiusMeters = radiusMeters;
			this.listener = listener;
		}

		@Override
		public void run() {

			List<Station> allStations = LocalStorageDAL.getInstance().getAllStations(city);
			
			try {
				List<Station> ls = allStations;

				if (ls != null) {
					Hashtable<Station, Double> result50 = new Hashtable<Station, Double>();
					Hashtable<Station, Double> result100 = new Hashtable<Station, Double>();
					Hashtable<Station, Double> result500 = new Hashtable<Station, Double>();
					Hashtable<Station, Double> result1000 = new Hashtable<Station, Double>();

					GeoPosition gp = new GeoPosition(lat, lng);
					GeoPosition gpTemp;
					double distance;

					for (Station temp : ls) {
						gpTemp = new GeoPosition(temp.getLat(), temp.getLng());
						distance = GeoRuler.getMetersBetweenGeoPositions(gp,
								gpTemp);
						// Stations beyond radiusMeters are skipped entirely, so the fixed distance
						// bands below only narrow the search inside that radius.
						if (distance > radiusMeters)
							continue;
						if (distance < 50)
							result50.put(temp, distance);
						if (distance < 100)
							result100.put(temp, distance);
						if (distance < 500)
							result500.put(temp, distance);
						if (distance < 1000)
							result1000.put(temp, distance);
					}

					// Bands are tried from the nearest outward. With stations at 80 m and 300 m,
					// only the 80 m one is returned; with stations at 300 m and 700 m, only the
					// 300 m one. Each table keeps the measured distance so that sortValue can
					// order the stations nearest first.
					if (result100.size()>0) {
						if (!this.isStoped())
							this.listener.onSuccess(SearchLogic
									.sortValue(result100));
						return;
					}

					if (result500.size()>0) {
						if (!this.isStoped())
							this.listener.onSuccess(SearchLogic
									.sortValue(result500));
						return;
					}

					if (result1000.size() > 0) {
						if (!this.isStoped())
							this.listener.onSuccess(SearchLogic
							.sortValue(result1000));
						return;
					}

					// If nothing lies within 1000 m or within the radius, the result is an empty
					// success, not a failure.
					if (!this.isStoped())
						this.listener.onSuccess(new ArrayList<Station>());
					return;

				}else{
					if (!this.isStoped())
						this.listener.onFailure();
					return;
				}
			} catch (Exception e) {
				if (!this.isStoped())
					this.listener.onFailure();
				return;
			}

		}
		
	}
	
	/* this method sort HashTable<Station, Double> by Double and return ArrayList<Station> */
	public static ArrayList<Station> sortValue(Hashtable<Station, Double> t) {

		// Transfer as List and sort it
		ArrayList<Map.Entry<Station, Double>> l = new ArrayList<Map.Entry<Station, Double>>(
				t.entrySet());
		// Entries are sorted by ascending distance, and the station keys are then copied out in
		// that order. Because the sort is stable, stations at equal distances keep their Hashtable
		// iteration order.
		Collections.sort(l,
				new Comparator<Map.Entry<Station, Double>>() {
					public int compare(Map.Entry<Station, Double> o1,
							Map.Entry<Station, Double> o2) {
						return o1.getValue().compareTo(o2.getValue());
					}
				});

		ArrayList<Station> result = new ArrayList<Station>();
		for (Map.Entry<Station, Double> entry : l) {
			result.add(entry.getKey());
		}

		return result;
	}

	/**
	 * Carries the cancellation flag. setStoped is called from the thread that starts the next
	 * search, while run reads the flag on the search thread.
	 */
	private abstract static class ServerDALRunnable implements Runnable{

		private boolean stoped = false;
		
		public boolean isStoped(){
			return stoped;
		}
		
		public void setStoped(){
			this.stoped = true;
		}
	}
	
}
