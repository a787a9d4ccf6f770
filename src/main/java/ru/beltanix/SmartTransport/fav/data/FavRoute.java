/*
 * Favourite route record holding only the route's id.
 */
package ru.beltanix.SmartTransport.fav.data;

public class FavRoute {
    public int routeId;
}
