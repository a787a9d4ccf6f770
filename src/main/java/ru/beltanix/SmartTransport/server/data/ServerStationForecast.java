/*
 * Public-field holder for one item of the list returned by getStationForecasts.
 */
package ru.beltanix.SmartTransport.server.data;

public class ServerStationForecast {

    public String where;
    public String last;
    public String obj_id;
    public int rid;
    public String wifi;
    /** Время прибытия */
    public int arrt;
    /** Низкопол? */
    public String low_floor;

}
