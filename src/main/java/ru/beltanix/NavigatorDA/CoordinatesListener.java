/*
 * Receives either a latitude and longitude pair or a failure text from a coordinate lookup.
 */
package ru.beltanix.NavigatorDA;

public interface CoordinatesListener {
    void onFailure(String description);
    void onSuccess(double latitude, double longitude);
}
