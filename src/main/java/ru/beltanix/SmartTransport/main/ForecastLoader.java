/*
 * Declares loading keyed by a station id string, with success or error reported through a
 * callback, and a way to stop loading.
 */
package ru.beltanix.SmartTransport.main;

public interface ForecastLoader {
    interface LoadCallback{
        void onSuccess();
        void onError();
    }

    void load(String stationExternlaId,LoadCallback callback);

    void stop();
}
