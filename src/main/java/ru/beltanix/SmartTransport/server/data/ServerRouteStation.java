/*
 * Pairs a stop code with an ord value.
 */
package ru.beltanix.SmartTransport.server.data;

public class ServerRouteStation {
    public int station_id; // код остановки
    public int ord;
}
