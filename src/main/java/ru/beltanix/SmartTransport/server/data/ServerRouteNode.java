/*
 * One route geometry point, given as longitude and latitude.
 */
package ru.beltanix.SmartTransport.server.data;

public class ServerRouteNode {
    public double lon; // долгота
    public double lat;
}
