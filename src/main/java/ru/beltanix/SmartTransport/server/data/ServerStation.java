/*
 * Transport stop with id, name, description, an int type and two coordinate pairs, lat0/lon0 and
 * lat1/lon1.
 */
package ru.beltanix.SmartTransport.server.data;

public class ServerStation {
    public int id; // код остановки
    public String name; // название остановки
    public double lat0;
    public double lon0;
    public double lat1;
    public double lon1;
    public String description;
    public int type;
}
