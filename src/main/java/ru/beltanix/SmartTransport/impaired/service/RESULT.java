/*
 * Lists the outcomes that a trip check can report: approaching or arriving at the origin or
 * destination stop, vehicle not found, I/O or JSON failure, or nothing.
 */
package ru.beltanix.SmartTransport.impaired.service;

public enum  RESULT {
    ARRIVING_ON_STATION_FROM, ARRIVED_ON_STATION_FROM,
    ARRIVING_STATION,
    ARRIVING_STATION_TO, ARRIVED_STATION_TO,
    VECHILE_NOT_FOUND, IO_ERROR, JSON_ERROR,
    NOTHING;

    /**
     * Builds a new array on each call, holding every constant in declaration order, which is the
     * same content that values() returns.
     */
    public static RESULT[] getAll() {
        return new RESULT[] {
            ARRIVING_ON_STATION_FROM, ARRIVED_ON_STATION_FROM,
            ARRIVING_STATION,
            ARRIVING_STATION_TO, ARRIVED_STATION_TO,
            VECHILE_NOT_FOUND, IO_ERROR, JSON_ERROR,
            NOTHING
        };
    }
}
