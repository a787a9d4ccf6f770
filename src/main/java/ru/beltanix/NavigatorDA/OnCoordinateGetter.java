/*
 * Read access to a latitude and longitude pair, implemented by the provider listener.
 */
package ru.beltanix.NavigatorDA;

public interface OnCoordinateGetter {
    double getLatitude();
    double getLongitude();
}
