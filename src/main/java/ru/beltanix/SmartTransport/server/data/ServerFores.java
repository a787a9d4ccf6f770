/*
 * Forecast entry for one vehicle, with route identifiers, an arrival value, a where string and a
 * state code with two named values.
 */
package ru.beltanix.SmartTransport.server.data;

public class ServerFores {
    public String obj_id;
    public int state_id;
    public String gos_num;
    public String last;
    public int rid;
    public String rtype;
    public String rnum;
    public long arrt;
    public String where;

    public static final int STATE_VEHICLE_DRIVING = 3;
    public static final int STATE_VEHICLE_ON_END_POINT = 4;
}
