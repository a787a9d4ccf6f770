/*
 * Single-method callback that is handed an integer station id.
 */
package ru.beltanix.SmartTransport.menu.listeners;

public interface OnStationClickListener {
    void onClick(int stationId);
}
