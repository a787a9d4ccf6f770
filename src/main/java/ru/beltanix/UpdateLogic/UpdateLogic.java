/*
 * Keeps local storage in step with the server. UpdateCitiesList merges the server's city list into
 * the stored cities and reports whether the current city's version changed. UpdateCityInformation
 * merges one city's stations, keyed by id and type. Both send a ServerDAL request with a timeout,
 * finish asynchronously in a RequestListner, and call the caller's listener once with success or
 * failure. Storage errors inside the merges are swallowed, so success only means the server
 * request succeeded.
 */
package ru.beltanix.UpdateLogic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.beltanix.DomainModel.City;
import ru.beltanix.DomainModel.Station;
import ru.beltanix.LocalStorageDAL.Exceptions.DublicatVariableNameException;
import ru.beltanix.LocalStorageDAL.LocalStorageDAL;
import ru.beltanix.ServerDAL.RequestListner;
import ru.beltanix.ServerDAL.ServerDAL;
import ru.beltanix.UpdateLogic.Interfaces.UpdateCitiesListResultListener;
import ru.beltanix.UpdateLogic.Interfaces.UpdateCitiyInformationResultListener;

public class UpdateLogic {
	private static String LOG_TAG = "UPDATE_LOGIC";
	
	
	
	public static void UpdateCitiesList (final UpdateCitiesListResultListener resultListener, int timeout) {
		ServerDAL.getInstance().requestAllCities(
				new RequestListner<City, City>() {

					@Override
					public void onSuccess(List<City> newCityList, City obj) {
						List<City> oldCityList = LocalStorageDAL.getInstance().getAllCities();
						if (oldCityList == null) {
							oldCityList = new ArrayList<City>();
						}
						
						// Cities are matched by code. A match gets its bounds and title
						// overwritten, and an unmatched city is added. Stored cities missing from
						// the server list stay in storage.
						for (City newCity: newCityList) {
							boolean cityIsNew = true;
							for (City oldCity: oldCityList) {
								if (oldCity.getCode().equals(newCity.getCode())) {
									cityIsNew = false;
									
									LocalStorageDAL.getInstance().updateCityBounds(oldCity, newCity.getLat0(), newCity.getLng0(), newCity.getLat1(), newCity.getLng1());
									LocalStorageDAL.getInstance().updateCityTitle(oldCity, newCity.getTitle());
									
									break;
								}
							}
							if (cityIsNew) {
								try {
									// A DublicatVariableNameException is ignored, and the loop
									// moves on to the next city.
									LocalStorageDAL.getInstance().addCity(newCity);
								} catch (DublicatVariableNameException e) {
								}
							}
						}
						
						String currentCityCode = LocalStorageDAL.getInstance().getGlobalStringParameter("CurrentCityCode");
						// With no stored current city code, the update reports no new version.
						if (currentCityCode != null && !currentCityCode.isEmpty()) {
							City newCurrentCity = getCityFromListByCode(newCityList, currentCityCode);
							City oldCurrentCity = getCityFromListByCode(oldCityList, currentCityCode);
							
							// If the server no longer lists the current city, its stored code is
							// cleared and the result is false.
							if (newCurrentCity == null) {
								LocalStorageDAL.getInstance().removeGlobalParameter("CurrentCityCode");
								if (resultListener != null) {
									resultListener.OnSuccess(false);
								}
							}
							else {
								// oldCurrentCity comes from the list read before the merge. It is
								// null if the current code was stored without that city in
								// storage; the city was then just added and counts as a new version.
								boolean isNewVersion = oldCurrentCity == null || newCurrentCity.getVersionId() != oldCurrentCity.getVersionId();
								if (oldCurrentCity != null) {
									// Stores the server's version so the next update compares
									// against it.
									LocalStorageDAL.getInstance().updateCityVersion(oldCurrentCity, newCurrentCity.getVersionId());
								}
								if (resultListener != null) {
									resultListener.OnSuccess(isNewVersion);
								}
							}
						}
						else {
							if (resultListener != null) {
								resultListener.OnSuccess(false);
							}
						}
					}
					
					@Override
					public void onFailure(int errCode) {
						if (resultListener != null) {
							resultListener.OnFailed();
						}
					}
				}, 
			timeout);
	}

	
	public static void UpdateCityInformation (final City city, final UpdateCitiyInformationResultListener resultListener, int timeout) {
		ServerDAL.getInstance().requestAllStation(
				city,
				new RequestListner<Station, City>() {
					@Override
					public void onSuccess(List<Station> newStationsList, City city) {
						List<Station> oldStationList = LocalStorageDAL.getInstance().getAllStations(city);
						if (oldStationList == null) {
							oldStationList = new ArrayList<Station>();
						}
						
						// Stations match on the pair of id and type. Matches are updated and new
						// ones are added, and a second pass removes stored stations that the
						// server no longer lists. Example: stored (1,A),(2,A) and server
						// (2,A),(3,A) give one update, one add and the removal of (1,A).
						for (Station newStation: newStationsList) {
							boolean needAdd = true;
							for (Station oldStation: oldStationList) {
								if (oldStation.getId() == newStation.getId()
										&& oldStation.getType() == newStation.getType()) {
									needAdd = false;
									try {
										LocalStorageDAL.getInstance().updateStation(city, oldStation.getId(), oldStation.getType(), newStation);
									} catch (Exception e) {										
									}
									break;
								}
							}
							if (needAdd) {
								try {
									LocalStorageDAL.getInstance().addStationToCity(city, newStation);
								} catch (Exception e) {
								} 
							}
						}

						// This pass checks oldStationList, which was read before the additions, so
						// stations just added are never removed.
						for (Station oldStation: oldStationList) {
							boolean needRemove = true;
							for (Station newStation: newStationsList) {
								if (oldStation.getId() == newStation.getId()
										&& oldStation.getType() == newStation.getType()) {
									needRemove = false;
									break;
								}
							}
							if (needRemove) {
								try {
									LocalStorageDAL.getInstance().removeStationFromCity(city, oldStation);
								} catch (Exception e) {
								} 
							}
						}
						
						if (resultListener != null) {
							resultListener.OnSuccess();
						}
					}
					
					@Override
					public void onFailure(int errorCode) {
						if (resultListener != null) {
							resultListener.OnFailed();
						}
					}
				},
			timeout);
	}
	
	public static void stopLastOperation() {
		// Does nothing if no ServerDAL instance is available.
		ServerDAL sd = ServerDAL.getInstance();
		if (sd != null) {
			sd.stopLastOperations();
		}
	}	
	
	
	// Private methods
	private static City getCityFromListByCode(List<City> cityList, String code) {
		// Returns the first city whose code matches, or null for a null code or no match. Every
		// city's code must be non-null, because equals is called on it.
		if (code != null) {
			for(City city: cityList) {
				if (city.getCode().equals(code)) return city;
			}
		}

		return null;
	}	
}
