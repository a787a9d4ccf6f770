/*
 * Polls the server for one vehicle's remaining stop forecasts and turns the change since the
 * previous poll into a spoken result. fetchArrival drops stations already in
 * vehicleState.forecasts and sorts the rest by arrival time. It then follows one of three paths:
 * the tracked station is still present, the tracked station has vanished and tracking moves on, or
 * nothing is tracked yet. Network failures and runtime errors become IO_ERROR and JSON_ERROR
 * results instead of exceptions.
 */
package alnolia;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.impaired.data.VehicleState;
import ru.beltanix.SmartTransport.impaired.service.AccessibilityVoiceRunnableResult;
import ru.beltanix.SmartTransport.impaired.service.RESULT;
import ru.beltanix.SmartTransport.server.DataCache;
import ru.beltanix.SmartTransport.server.Server;
import ru.beltanix.SmartTransport.server.data.ServerStation;
import ru.beltanix.SmartTransport.server.data.ServerVehicleForecastWithNames;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

/**
 * Base for voice tasks. fetchArrival compares a fresh forecast for vehicleState.vehicleId with
 * vehicleState and returns the result to speak. Along the way it changes
 * vehicleState.currentForecast and vehicleState.forecasts.
 */
public abstract class VoiceTask implements Runnable {
    /**
     * getClass() gives the runtime class, so each subclass logs under its own simple name.
     */
    public final String TAG = getClass().getSimpleName();

    public Context context;
    /**
     * Passed into every result fetchArrival builds and changed in place, so updates made during
     * one poll stay in this object for the next.
     */
    public VehicleState vehicleState;

    public VoiceTask(Context context, VehicleState vs) {
        this.context = context;
        this.vehicleState = vs;
    }

    /**
     * Linear scan returning the position of the first forecast whose stid equals stationId, or -1
     * for no match or an empty list; only hits are logged.
     */
    public final int indexOfStation(ArrayList<ServerVehicleForecastWithNames> forecasts, int stationId) {
        for (int i = 0, count = forecasts.size(); i < count; i++) {
            if (forecasts.get(i).stid == stationId) {
                Log.d(TAG, "station id '" + stationId + "' in list");
                return i;
            }
        }
        return -1;
    }

    public AccessibilityVoiceRunnableResult fetchArrival() {
        try {
            Log.d(TAG, "load transport...");

            // A null body makes json.size() throw NullPointerException, which the RuntimeException
            // handler turns into JSON_ERROR.
            List<ServerVehicleForecastWithNames> json = Server.getApi()
                    .getVehicleForecasts(SettingsStorage.getCityCode(), vehicleState.vehicleId).execute().body();

            if (json.size() == 0) {

                Log.d(TAG, "load empty json");

                // With no forecasts, the answer depends only on whether stationId is already among
                // the passed stations: present gives ARRIVED_STATION_TO, absent gives
                // VECHILE_NOT_FOUND.
                if (indexOfStation(vehicleState.forecasts, vehicleState.stationId) == -1) {

                    return new AccessibilityVoiceRunnableResult(vehicleState, RESULT.VECHILE_NOT_FOUND, context.getString(R.string.not_found_inf_vehicle_impaired));

                } else {


                    return new AccessibilityVoiceRunnableResult(vehicleState, RESULT.ARRIVED_STATION_TO, context.getString(R.string.finish_impaired));
                }


            } // if json.size == 0

            // станции, уже попавшие в список пройденных, отмечаются в логе и пропускаются
            ArrayList<ServerVehicleForecastWithNames> data = new ArrayList<>();

            // Keeps only fresh forecasts whose stid is not in vehicleState.forecasts; for example,
            // passed {5, 7} and fresh {5, 7, 9} leave data as {9}, in server order until sorted.
            serverLoop:
            for (int j = 0, countOfDataServer = json.size(); j < countOfDataServer; j++) {
                for (int i = 0, countOfDest = vehicleState.forecasts.size(); i < countOfDest; i++) {
                    if (vehicleState.forecasts.get(i).stid == json.get(j).stid) {
                        Log.d(TAG, "miss deprecated route point: " + json.get(j).stid);
                        continue serverLoop;
                    }
                }
                data.add(json.get(j));
            }

            if (data.size() == 0) {

                Log.d(TAG, "all station deprecated");

                // Same decision as for an empty response, reached here when every fresh station
                // was already passed.
                if (indexOfStation(vehicleState.forecasts, vehicleState.stationId) == -1) {

                    return new AccessibilityVoiceRunnableResult(vehicleState, RESULT.VECHILE_NOT_FOUND, context.getString(R.string.not_found_inf_vehicle_impaired));

                } else {

                    // прекращаем задание
                    return new AccessibilityVoiceRunnableResult(vehicleState, RESULT.ARRIVED_STATION_TO, context.getString(R.string.finish_impaired));

                }

            } // data.size == 0
            else {
                // сортируем по времени прибытия
                Collections.sort(data, new Comparator<ServerVehicleForecastWithNames>() {
                    @Override
                    public int compare(ServerVehicleForecastWithNames lhs, ServerVehicleForecastWithNames rhs) {
                        // Ascending by arrt; comparing rather than subtracting keeps the result
                        // within -1..1 and free of overflow.
                        return lhs.arrt > rhs.arrt ? 1 : (lhs.arrt < rhs.arrt ? -1 : 0);
                    }
                });
            }

            // Passed stations were filtered out of data, so a tracked station that was already
            // moved to forecasts is never found below.
            ServerVehicleForecastWithNames oldData = vehicleState.currentForecast;

            int oldIndex = -1;

            if (oldData != null) {
                oldIndex = indexOfStation(data, oldData.stid);
            }

            int newIndex = oldIndex;

            if (newIndex != -1) {

                // следим за отставанием более 60 секунд
                if (Math.abs(vehicleState.currentForecast.arrt - data.get(newIndex).arrt) > 60) {

                    // Only an arrival that moves by more than 60 either way is acted on. Stored 300
                    // and new 230 gives 70, so it updates and announces. New 250 gives 50, so the
                    // result is NOTHING. A later arrival by more than 60 also updates the stored
                    // value.
                    vehicleState.currentForecast.arrt = data.get(newIndex).arrt;

                    // The announcement depends on whether the tracked stid is fromStationId,
                    // stationId or an intermediate station.
                    if (vehicleState.currentForecast.stid == vehicleState.fromStationId) {

                        return AccessibilityVoiceRunnableResult.createArrivalResult(context, vehicleState);

                    } else if (vehicleState.currentForecast.stid == vehicleState.stationId) {

                        return AccessibilityVoiceRunnableResult.createArrivingEndResult(context, vehicleState);

                    } else {

                        // data is passed whole, sorted by arrival and without passed stations.
                        return AccessibilityVoiceRunnableResult.createArrivingResult(context, vehicleState, data, RESULT.ARRIVING_STATION);
                    }

                } else {
                    // The stored arrt is left as is, so small drifts add up against the old value:
                    // stored 300, then polls of 250 and 235, give 50 (NOTHING) and then 65
                    // (update).
                    return new AccessibilityVoiceRunnableResult(vehicleState, RESULT.NOTHING, "");
                }

            } else {


                // текущей станции больше нет в json: переносим её в список пройденных
                if (vehicleState.currentForecast != null) {


                    Log.d(TAG, "current station is deprecated");

                    // The check stops the same station being appended twice, for example after the
                    // destination-missing return below, which leaves currentForecast unchanged for
                    // the next poll.
                    if (indexOfStation(vehicleState.forecasts, vehicleState.currentForecast.stid) == -1) {

                        Log.d(TAG, "deprecated vehicles add : " + vehicleState.currentForecast.toString());

                        vehicleState.forecasts.add(vehicleState.currentForecast);

                    } else {
                        Log.d(TAG, "current station FOUND in deprecated list");
                    }

                    Log.d(TAG, "current station '" + vehicleState.currentForecast.toString() + "' NOT FOUND in json");

                    // Checked after the append, so the passed list is already updated when
                    // ARRIVED_STATION_TO is returned for a destination missing from data.
                    int destinationStational = indexOfStation(data, vehicleState.stationId);

                    if (destinationStational == -1) {

                        // в json нет станции назначения

                        return new AccessibilityVoiceRunnableResult(vehicleState, RESULT.ARRIVED_STATION_TO, context.getString(R.string.finish_impaired));
                    }

                    // When the dropped station is fromStationId, the arrived result is built
                    // first; only then does currentForecast move to the earliest remaining station
                    // and appendNextStation add to the result.
                    if (vehicleState.currentForecast.stid == vehicleState.fromStationId) {

                        AccessibilityVoiceRunnableResult result = AccessibilityVoiceRunnableResult.createArrivedResult(context, vehicleState);
                        result.vehicleState.currentForecast = data.get(0);

                        AccessibilityVoiceRunnableResult.appendNextStation(context, result);

                        // Set after appendNextStation has used the real arrt. On a later poll that
                        // finds this stid, any fresh arrt from 0 up to Integer.MAX_VALUE minus 61
                        // differs by more than 60, so the update branch announces it.
                        result.vehicleState.currentForecast.arrt = Integer.MAX_VALUE;
                        return result;


                    } else {

                        // переносим указатель на первую станцию из json
                        vehicleState.currentForecast = data.get(0);

                        // currentForecast now holds data.get(0), the earliest arrival, which
                        // exists because stationId was found in data; if it is the destination,
                        // the end message is chosen.
                        if (vehicleState.currentForecast.stid == vehicleState.stationId) {

                            return AccessibilityVoiceRunnableResult.createArrivingEndResult(context, vehicleState);

                        } else {

                            return AccessibilityVoiceRunnableResult.createArrivingResult(context, vehicleState, data, RESULT.ARRIVING_STATION);
                        }

                    }

                } else {

                    Log.d(TAG, "current station is null");
                    // With nothing tracked, the start is the station whose stid equals
                    // fromStationId.
                    int d = indexOfStation(data, vehicleState.fromStationId);

                    if (d == -1) {

                        // слежение еще не началось

                        vehicleState.currentForecast = new ServerVehicleForecastWithNames();

                        vehicleState.currentForecast.stid = vehicleState.fromStationId;
                        // With arrt 0, the next poll that finds fromStationId announces through
                        // createArrivalResult only if its arrt exceeds 60; for example, 120
                        // announces and 40 returns NOTHING.
                        vehicleState.currentForecast.arrt = 0;
                        // If the cached station table has no entry for fromStationId, the
                        // dereference throws and the poll returns JSON_ERROR, with currentForecast
                        // already replaced by the new forecast.
                        vehicleState.currentForecast.stname = DataCache.getStationsByIdLazy().get(vehicleState.fromStationId).name;

                        Log.d(TAG, "current station set to station from");

                        return AccessibilityVoiceRunnableResult.createArrivedResult(context, vehicleState);


                    } else {

                        // слежение началось

                        Log.d(TAG, "station from '" + vehicleState.fromStationId + "' found in json without deprecated point");

                        // From here on currentForecast is the fresh entry itself, so later polls
                        // compare against the server's arrt for it.
                        vehicleState.currentForecast = data.get(d);

                        Log.d(TAG, "current station set to station from");

                        return AccessibilityVoiceRunnableResult.createArrivalResult(context, vehicleState);

                    }


                }

            }


        } catch (IOException e) {
            // network error

            Log.d(TAG, "status: " + RESULT.IO_ERROR);
            // An IOException from the request is reported as IO_ERROR with the generic load-error
            // message.
            Log.d(TAG, "load vehicles fail", e);

            return new AccessibilityVoiceRunnableResult(vehicleState, RESULT.IO_ERROR, context.getString(R.string.error_load_impaired));

        } catch (RuntimeException e) {

            // Any RuntimeException, including a null body or a missing cached station, becomes
            // JSON_ERROR; changes already made to vehicleState are not undone.
            Log.d(TAG, "status: " + RESULT.JSON_ERROR);
            Log.d(TAG, "load vehicles fail", e);

            return new AccessibilityVoiceRunnableResult(vehicleState, RESULT.JSON_ERROR, context.getString(R.string.error_load_impaired));
        }

    }

}
