/*
 * Holds a time interval in milliseconds and a distance in meters, neither of which can change.
 * STANDARD uses 2000 ms and 5 m.
 */
package alnolia;

/**
 * How often and how finely the device location is tracked.
 */
public class TrackingParams {
    public static final TrackingParams STANDARD = new TrackingParams(2000L, 5f);

    public final long intervalMs;
    public final float distanceMeters;

    public TrackingParams(long intervalMs, float distanceMeters) {
        this.intervalMs = intervalMs;
        this.distanceMeters = distanceMeters;
    }
}
