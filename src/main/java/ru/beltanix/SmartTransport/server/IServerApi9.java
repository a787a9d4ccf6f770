/*
 * Declares the Retrofit GET endpoints of the transport server, each a PHP script resolved against
 * the base URL of the Retrofit instance that builds it. Each method returns an unexecuted Call
 * whose body is a list of the matching server data class. Every request except getAllCities takes
 * the city as a query parameter.
 */
package ru.beltanix.SmartTransport.server;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ru.beltanix.SmartTransport.server.data.ServerAnim;
import ru.beltanix.SmartTransport.server.data.ServerCity;
import ru.beltanix.SmartTransport.server.data.ServerRoute;
import ru.beltanix.SmartTransport.server.data.ServerRouteNode;
import ru.beltanix.SmartTransport.server.data.ServerStation;
import ru.beltanix.SmartTransport.server.data.ServerStationForecast;
import ru.beltanix.SmartTransport.server.data.ServerVehicleForecast;

public interface IServerApi9 {

    @GET("getAllCities.php")
    Call<List<ServerCity>> getAllCities();

    @GET("getAllRoutes.php")
    Call<List<ServerRoute>> getAllRoutes(@Query("city") String city);

    @GET("getRouteNodes.php")
    Call<List<ServerRouteNode>> getRouteNodes(@Query("city") String city, @Query("id") int routeId);

    @GET("getAllStations.php")
    Call<List<ServerStation>> getAllStations(@Query("city") String city);

    @GET("getVehicleForecasts.php")
    Call<List<ServerVehicleForecast>> getVehicleForecasts(@Query("city") String city, @Query("vehid") String vehicles);

    @GET("getStationForecasts.php")
    Call<List<ServerStationForecast>> getStationForecasts(@Query("city") String city, @Query("sid") int stationId);

    @GET("getVehicleAnimations.php")
    Call<List<ServerAnim>> getAnims(@Query("city") String city, @Query("rids") String routeCsvIds, @Query("curk") String curk);

}
