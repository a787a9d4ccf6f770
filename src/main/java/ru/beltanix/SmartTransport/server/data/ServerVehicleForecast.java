package ru.beltanix.SmartTransport.server.data;

/**
 * Forecast of a vehicle's arrival at one stop.
 */
public class ServerVehicleForecast {
    public int stid; // код остановки
    public int arrt; // время до прибытия в остановку
}
