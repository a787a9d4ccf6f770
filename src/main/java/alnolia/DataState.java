/*
 * A process-wide singleton holding one volatile flag, so a write from a loading thread is seen by
 * every other thread.
 */
package alnolia;

/**
 * Tells whether the city data (cities, routes and stations) has been loaded in this process.
 */
public class DataState {
    private static final DataState instance = new DataState();
    private volatile boolean loaded;

    public static DataState getInstance() {
        return instance;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
