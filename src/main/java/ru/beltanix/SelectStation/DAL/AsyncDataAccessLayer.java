/*
 * Wraps local storage, search and navigator calls so callers get their results as Messages on a
 * supplied Handler, with most lookups run on a fresh background thread. Each query turns
 * core-model stations into the select-station Station subtype through convertToCustomStationsList,
 * then may set favorite flags or distances before sending the list as message.obj. A null obj
 * tells the handler that a location or search step failed, while storage lookups deliver a list
 * that may be empty. Favorite and last-station writes run on their own threads and send nothing
 * back, so a read started right after one of them may not see the write yet.
 */
package ru.beltanix.SelectStation.DAL;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import ru.beltanix.DomainModel.City;
import ru.beltanix.GeoMath.GeoPosition;
import ru.beltanix.GeoMath.GeoRuler;
import ru.beltanix.LocalStorageDAL.Exceptions.EntityCouplingException;
import ru.beltanix.LocalStorageDAL.LocalStorageDAL;
import ru.beltanix.NavigatorDA.CoordinatesListener;
import ru.beltanix.NavigatorDA.NavigatorDA;
import ru.beltanix.SearchLogic.Interfaces.SearchResultListener;
import ru.beltanix.SearchLogic.SearchLogic;
import ru.beltanix.SelectStation.DomainModel.Station;

/**
 * Слой доступа к данным, изолирующий презентационный слой от UI потока.
 * В свою очередь служит для обращения к прочим слоям доступа к данным.
 */
public class AsyncDataAccessLayer {

    /**
     * Calls the navigator directly on the caller's thread. A missing navigator instance and a
     * navigator failure both reach the handler as a message whose obj is null, while success
     * carries a GeoPosition built from the reported latitude and longitude.
     */
    public static void getCurrentLatLng(final Handler callBackHanlder) {
        NavigatorDA na = NavigatorDA.getInstance();
        if (na == null) {
            Message message = callBackHanlder.obtainMessage();
            message.obj = null;
            callBackHanlder.sendMessage(message);
        } else {
            na.getCurrentLatLng(new CoordinatesListener() {
                public void onSuccess(double lat, double lng) {
                    Message message = callBackHanlder.obtainMessage();
                    message.obj = new GeoPosition(lat, lng);
                    callBackHanlder.sendMessage(message);
                }
                public void onFailure(String status) {
                    Message message = callBackHanlder.obtainMessage();
                    message.obj = null;
                    callBackHanlder.sendMessage(message);
                }
            });
        }
    }

    /**
     * Runs the storage read on a new thread and posts the converted list. Stations from this call
     * keep the default false favorite flag and zero distance.
     */
    public static void getAllStations(final City city, final Handler callBackHanlder) {
        new Thread() {
            public void run() {
                List<Station> list = convertToCustomStationsList(LocalStorageDAL.getInstance().getAllStations(city));
                Message message = callBackHanlder.obtainMessage();
                message.obj = list == null ? new ArrayList<Station>() : list;
                callBackHanlder.sendMessage(message);
            }
        }.start();
    }

    /**
     * Every station read from the favorites store is marked favorite directly, without asking
     * storage about each station as getLastStations and searchStationsByText do.
     */
    public static void getFavoriteStations(final City city, final Handler callBackHanlder) {
        new Thread() {
            public void run() {
                List<Station> stations = convertToCustomStationsList(LocalStorageDAL.getInstance().getFavStations(city));
                for (Station station: stations) {
                    station.setFavorite(true);
                }
                Message message = callBackHanlder.obtainMessage();
                if (stations == null) {
                    stations = new ArrayList<Station>();
                }
                message.obj = stations;
                callBackHanlder.sendMessage(message);
            }
        }.start();
    }

    public static void getLastStations(final City city, final Handler callBackHanlder) {
        new Thread() {
            public void run() {
                // Passes 10 as the count to the last-stations query for this city.
                List<Station> list = convertToCustomStationsList(LocalStorageDAL.getInstance().getLastStations(city, 10));
                // Favorite flags are looked up one station at a time. A coupling error for one
                // station is printed and leaves that station unmarked while the rest are still
                // checked.
                setFavoriteFlagToCustomStationsList(city, list);
                Message message = callBackHanlder.obtainMessage();
                message.obj = list == null ? new ArrayList<Station>() : list;
                callBackHanlder.sendMessage(message);
            }
        }.start();
    }

    /**
     * Null obj means the search reported failure. On success, each station carries its distance
     * from the given point, and radiusMeters is handed to the search unchanged.
     */
    public static void searchNearestStations(final City city, final double lat, final double lng, final int radiusMeters, final Handler callBackHanlder) {
        new Thread() {
            public void run() {
                SearchLogic.searchStationByLatLng(city, lat, lng, radiusMeters, new SearchResultListener() {
                    public void onSuccess(List<ru.beltanix.DomainModel.Station> data) {
                        List<ru.beltanix.SelectStation.DomainModel.Station> newStations = convertToCustomStationsList(data);
                        GeoPosition curGp = new GeoPosition(lat, lng);
                        for (int i = 0; i < newStations.size(); i++) {
                            Station st = newStations.get(i);
                            GeoPosition stGp = new GeoPosition(st.getLat(), st.getLng());
                            // Distance is measured here, not by the search: the metres from the
                            // query point to the station are truncated to int, so 152.8 m is
                            // stored as 152.
                            int dist = (int) GeoRuler.getMetersBetweenGeoPositions(curGp, stGp);
                            st.setDistance(dist);
                        }
                        Message message = callBackHanlder.obtainMessage();
                        message.obj = newStations == null ? new ArrayList<Station>() : newStations;
                        callBackHanlder.sendMessage(message);
                    }
                    public void onFailure() {
                        Message message = callBackHanlder.obtainMessage();
                        message.obj = null;
                        callBackHanlder.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    /**
     * Starts no thread, so the search runs on whatever thread calls this method. A null word skips
     * the search and sends an empty list straight away.
     */
    public static void searchStationsByText(final City city, String searchWord, final Handler handler) {
        if (searchWord == null) {
            Message message = handler.obtainMessage();
            message.obj = new ArrayList<ru.beltanix.DomainModel.Station>();
            handler.sendMessage(message);
        } else {
            SearchLogic.searchStationsByText(city, searchWord, new SearchResultListener() {
                public void onSuccess(List<ru.beltanix.DomainModel.Station> findStations) {
                    List<Station> list = convertToCustomStationsList(findStations);
                    setFavoriteFlagToCustomStationsList(city, list);
                    Message message = handler.obtainMessage();
                    message.obj = list == null ? new ArrayList<Station>() : list;
                    handler.sendMessage(message);
                }
                public void onFailure() {
                    Message message = handler.obtainMessage();
                    message.obj = null;
                    handler.sendMessage(message);
                }
            });
        }
    }

    /**
     * Flips the stored favorite state: a station not in favorites is added, one already there is
     * removed. Any exception is swallowed, so the caller gets no sign of success or failure.
     */
    public static void toggleFavorite(final City city, final ru.beltanix.DomainModel.Station station) {
        new Thread() {
            public void run() {
                try {
                    boolean isFavorite = LocalStorageDAL.getInstance().stationIsFavorit(city, station);
                    if (!isFavorite) {
                        LocalStorageDAL.getInstance().addFavStations(city, station);
                    } else {
                        LocalStorageDAL.getInstance().removeFavStation(city, station);
                    }
                } catch (Exception e) {}
            }
        }.start();
    }

    /**
     * Records the chosen station as recently used on a background thread. Errors are swallowed, so
     * a storage failure here is silent.
     */
    public static void addLastStation(final City city, final ru.beltanix.SelectStation.DomainModel.Station selectedStation) {
        new Thread() {
            public void run() {
                try {
                    LocalStorageDAL.getInstance().registerLastStation(city, selectedStation);
                } catch (Exception e) {}
            }
        }.start();
    }

    /**
     * Copies id, name, description, type, coordinates and direction into new Station objects,
     * leaving favorite and distance at their defaults. Null input yields an empty list, so callers
     * never receive null from here.
     */
    protected static List<Station> convertToCustomStationsList(List<ru.beltanix.DomainModel.Station> oldStations) {
        List<Station> stations = new ArrayList<Station>();
        if (oldStations != null) {
            for (ru.beltanix.DomainModel.Station stationLegacy : oldStations) {
                Station station = new Station(
                    stationLegacy.getId(),
                    stationLegacy.getName(),
                    stationLegacy.getDescription(),
                    stationLegacy.getType(),
                    stationLegacy.getLat(),
                    stationLegacy.getLng(),
                    stationLegacy.getDirection()
                );
                stations.add(station);
            }
        }
        return stations;
    }

    /**
     * Changes the given stations in place with one storage query per station. The list must not be
     * null, because it is iterated directly.
     */
    protected static void setFavoriteFlagToCustomStationsList(City city, List<Station> newStations) {
        for (Station station: newStations) {
            try {
                station.setFavorite(LocalStorageDAL.getInstance().stationIsFavorit(city, station));
            } catch (EntityCouplingException e) {
                e.printStackTrace();
            }
        }
    }

}
