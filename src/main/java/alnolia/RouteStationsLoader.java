/*
 * Background loader for the stops of one route. onStartLoading always forces a fresh load.
 * loadInBackground fetches the stops for the stored city synchronously on the loader thread, then
 * filters them by order number. Any failure, including a missing response body, ends in null for
 * the loader's callbacks.
 */
package alnolia;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ru.beltanix.SmartTransport.server.Server;
import ru.beltanix.SmartTransport.server.data.ServerRouteStation;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

/**
 * Loads the stops of one route in their order, keeping those with afterOrd < ord < beforeOrd
 * (-1 leaves that side open). null means a load error, an empty array a route with no such stops.
 */
public class RouteStationsLoader extends AsyncTaskLoader<ServerRouteStation[]> {
    public final String tag = this.getClass().getSimpleName();

    public int routeId;
    public int afterOrd;
    public int beforeOrd;

    public RouteStationsLoader(Context context, int routeId, int afterOrd, int beforeOrd) {
        super(context);
        this.routeId = routeId;
        this.afterOrd = afterOrd;
        this.beforeOrd = beforeOrd;
    }

    @Override
    public void onStartLoading() {
        // No cached result is delivered, so every start of the loader repeats the request.
        forceLoad();
    }

    @Override
    public ServerRouteStation[] loadInBackground() {
        try {
            Log.d(tag, "load route stations...");
            List<ServerRouteStation> response = Server.getApi()
                    .routeStations(SettingsStorage.getCityCode(), routeId).execute().body();

            List<ServerRouteStation> stations = new ArrayList<>();
            for (ServerRouteStation station : response) {
                // Both bounds are exclusive: afterOrd 3 with beforeOrd 7 keeps ord 4, 5 and 6.
                // afterOrd -1 with beforeOrd 7 keeps every ord below 7.
                if ((afterOrd == -1 || station.ord > afterOrd) && (beforeOrd == -1 || station.ord < beforeOrd))
                    stations.add(station);
            }
            return stations.toArray(new ServerRouteStation[stations.size()]);
        } catch (IOException | RuntimeException e) {
            Log.d(tag, "load route stations fail", e);
        }
        return null;
    }
}
