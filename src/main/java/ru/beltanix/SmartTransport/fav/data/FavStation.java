/*
 * Favourite station record holding only the station's id.
 */
package ru.beltanix.SmartTransport.fav.data;

public class FavStation {
    public int stationId;
}
