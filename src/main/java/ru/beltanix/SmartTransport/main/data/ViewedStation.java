/*
 * Plain holder carrying a single station id, with no behaviour.
 */
package ru.beltanix.SmartTransport.main.data;

public class ViewedStation {
    public int stationId;
}
