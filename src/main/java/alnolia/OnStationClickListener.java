/*
 * Callback that NearbyStationsAdapter calls from its arrow and card taps.
 */
package alnolia;

/**
 * Receives the id of the tapped station.
 */
public interface OnStationClickListener {
    void onStationClick(int stationId);
}
