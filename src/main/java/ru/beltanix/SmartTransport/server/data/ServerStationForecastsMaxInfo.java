/*
 * Groups an array of ServerFores with route identifiers and nearby state, time and info values.
 */
package ru.beltanix.SmartTransport.server.data;

public class ServerStationForecastsMaxInfo {
    public ServerFores fores[];
    public int nearby_state_id;
    public String info;
    public int nearby_time;
    public int rid;
    public String rtype;
    public String rnum;
}
