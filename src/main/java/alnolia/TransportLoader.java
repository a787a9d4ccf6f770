/*
 * Loads the arrival forecast for one stop, keeps only vehicles on one route that are not at the
 * end point, and returns them sorted by arrt. Every start forces a new background load. Any
 * IOException or RuntimeException produces a null result.
 */
package alnolia;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import ru.beltanix.SmartTransport.server.Server;
import ru.beltanix.SmartTransport.server.data.ServerRouteForecastAllTransport;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

public class TransportLoader extends AsyncTaskLoader<ServerRouteForecastAllTransport[]> {
    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    public final String tag = this.getClass().getSimpleName();

    public int stopId;
    public int routeId;

    public TransportLoader(Context context, int stopId, int routeId) {
        super(context);
        this.stopId = stopId;
        this.routeId = routeId;
    }

    @Override
    public void onStartLoading() {
        // Loads again on every start; no earlier result is reused.
        forceLoad();
    }

    @Override
    public ServerRouteForecastAllTransport[] loadInBackground() {
        try {
            Log.d(tag, "load transport...");
            // Runs synchronously on the loader's background thread. If the body is null,
            // response.size() below throws NullPointerException, which the catch turns into a null
            // result.
            List<ServerRouteForecastAllTransport> response = Server.getApi()
		                                                           .getTransportForecast(SettingsStorage.getCityCode(), stopId).execute().body();

            Comparator<ServerRouteForecastAllTransport> comporator = new Comparator<ServerRouteForecastAllTransport>() {
                @Override
                public int compare(ServerRouteForecastAllTransport lhs, ServerRouteForecastAllTransport rhs) {
                    // Sorts ascending by arrt. Arrays.sort on objects is stable, so ties keep
                    // their list order.
                    if (lhs.arrt > rhs.arrt) return 1;
                    else if (lhs.arrt < rhs.arrt) return -1;
                    else return 0;
                }
            };

            //remove transport of other routes and transport in state 4
            for (int i = 0, size = response.size(); i < size; i++) {
                if (response.get(i).rid != routeId) {
                    // Stepping i and size back makes the element that shifted into slot i get
                    // checked next. For example, rids 5, 7, 5 with route 5 leave 5, 5.
                    response.remove(i);
                    i--;
                    size--;
                } else if (response.get(i).state_id == ServerRouteForecastAllTransport.STATE_VEHICLE_ON_END_POINT) {
                    response.remove(i);
                    i--;
                    size--;
                }
            }
            ServerRouteForecastAllTransport[] transport = response.toArray(new ServerRouteForecastAllTransport[response.size()]);
            Arrays.sort(transport, comporator);
            Log.d(tag, "final sort list: " + Arrays.toString(transport));
            return transport;
        } catch (IOException | RuntimeException e) {
            Log.d(tag, "load transport fail", e);
        }
        return null;
    }
}
