/*
 * Top-level trip search reply: a list of trips plus a status string.
 */
package ru.beltanix.SmartTransport.server.data;

import java.util.List;

public class ServerTripsResponse {
    public List<ServerTrip> routes;
    public String status;

}
