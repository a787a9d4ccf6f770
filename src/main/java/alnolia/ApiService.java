/*
 * Declares the backend's HTTP GET calls as a Retrofit interface: each method maps to one PHP
 * script and turns its arguments into query parameters, so no request has a body. Retrofit builds
 * the implementation, and each returned Call runs once, through execute or enqueue. Its typed
 * result comes from the converter the Retrofit instance was built with. Nearly every call is
 * scoped by the city query parameter, so callers must pass the current city's code each time.
 */
package alnolia;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ru.beltanix.SmartTransport.server.data.BannerConfig;
import ru.beltanix.SmartTransport.server.data.ServerAnim;
import ru.beltanix.SmartTransport.server.data.ServerCity;
import ru.beltanix.SmartTransport.server.data.ServerRoute;
import ru.beltanix.SmartTransport.server.data.ServerRouteForecastAllTransport;
import ru.beltanix.SmartTransport.server.data.ServerRouteNode;
import ru.beltanix.SmartTransport.server.data.ServerRouteStation;
import ru.beltanix.SmartTransport.server.data.ServerStation;
import ru.beltanix.SmartTransport.server.data.ServerStationForecastsMaxInfo;
import ru.beltanix.SmartTransport.server.data.ServerTripsResponse;
import ru.beltanix.SmartTransport.server.data.ServerVehicleForecastWithNames;

/**
 * Retrofit service of the app's backend, relative to RequestUtil.baseUrl(). The scripts that
 * IServerApi9 names keep its paths and query names; the others were given theirs here.
 */
public interface ApiService {

    /**
     * The only call with no query at all: the server returns every city in one list.
     */
    @GET("getAllCities.php")
    Call<List<ServerCity>> cities();

    /**
     * Returns all routes of the given city; city goes out as the city query parameter exactly as
     * passed.
     */
    @GET("getAllRoutes.php")
    Call<List<ServerRoute>> routes(@Query("city") String city);

    /**
     * Like routes, returns a whole city's stations at once, with no paging or bounding box.
     */
    @GET("getAllStations.php")
    Call<List<ServerStation>> getStations(@Query("city") String city);

    /**
     * This call and routeStations both send the route as the id parameter, so the same route id
     * serves both requests.
     */
    @GET("getRouteNodes.php")
    Call<List<ServerRouteNode>> routeNodes(@Query("city") String city, @Query("id") int routeId);

    /**
     * Stops of a route in their order along it.
     */
    @GET("getRouteStations.php")
    Call<List<ServerRouteStation>> routeStations(@Query("city") String city, @Query("id") int routeId);

    /**
     * The four bounds are the visible box in degrees scaled by 1e6 (north, east, south, west).
     */
    @GET("getVehicleAnimations.php")
    Call<List<ServerAnim>> fetchAnimations(@Query("city") String city, @Query("rids") String routeCsvIds,
                                           @Query("curk") String curk,
                                           @Query("lat0") int north, @Query("lng0") int east,
                                           @Query("lat1") int south, @Query("lng1") int west,
                                           @Query("zoom") int zoom);

    /**
     * The vehicle id goes out as a string in vehid, unlike the integer station and route ids of
     * the other calls.
     */
    @GET("getVehicleForecasts.php")
    Call<List<ServerVehicleForecastWithNames>> getVehicleForecasts(@Query("city") String city, @Query("vehid") String vehicleId);

    /**
     * Flat list: one entry per vehicle heading to the station.
     */
    @GET("getStationForecasts.php")
    Call<List<ServerRouteForecastAllTransport>> getTransportForecast(@Query("city") String city, @Query("sid") int stationId);

    /**
     * Grouped by route, with the nearest arrival and an info code per route.
     */
    @GET("getStationForecastsInfo.php")
    Call<List<ServerStationForecastsMaxInfo>> getStationForecasts(@Query("city") String city, @Query("sid") int stationId);

    /**
     * Returns one object rather than a list, so the converter must read a single value from the
     * response.
     */
    @GET("getBannerConfig.php")
    Call<BannerConfig> getBannerConfig(@Query("city") String city);

    /**
     * The raw ResponseBody is not converted, and a caller that reads it must close it, as with any
     * OkHttp body.
     */
    @GET("registerToken.php")
    Call<ResponseBody> registerToken(@Query("city") String city, @Query("token") String token);

    /**
     * Call<Void> discards the response body, so only the HTTP status tells whether the statistics
     * were accepted. The sessions travel as one string inside the query, so a long session list
     * gives a long URL.
     */
    @GET("sendStatistics.php")
    Call<Void> sendStatistics(@Query("aid") String androidId, @Query("total") long totalSeconds,
                              @Query("avg") long avgSessionsPerDay, @Query("city") String city,
                              @Query("sessions") String sessionsJson);

    /**
     * Like registerToken, this answers with an unconverted body that the caller reads and closes.
     */
    @GET("verifyCaptcha.php")
    Call<ResponseBody> verifyCaptcha(@Query("iid") String installId, @Query("token") String token);

    /**
     * from and to are "lat;lng" with decimal commas.
     */
    @GET("getTrips.php")
    Call<ServerTripsResponse> getTrips(@Query("from") String from, @Query("to") String to,
                                       @Query("city") String city, @Query("format") String format);

    /**
     * The device is told by the User-Agent; null values are left out of the query.
     */
    @GET("createPush.php")
    Call<ResponseBody> createPush(@Query("city") String city,
                                  @Query("start_date") String startDate, @Query("end_date") String endDate,
                                  @Query("start_time") String startTime, @Query("end_time") String endTime,
                                  @Query("days") Integer days, @Query("notify_type") int notifyType,
                                  @Query("obj_id") String objId, @Query("route_id") Integer routeId,
                                  @Query("station_id") int stationId, @Query("arrival_seconds") Integer arrivalSeconds);

    /**
     * The device's pushes (told by the User-Agent): single ones in regularPushes, periodic ones in
     * archivedPushes.
     */
    @GET("getPushes.php")
    Call<PushLists> getPushes(@Query("city") String city);

    /**
     * ids are comma-separated push ids.
     */
    @GET("deletePushes.php")
    Call<ResponseBody> deletePushes(@Query("city") String city, @Query("ids") String ids);
}
