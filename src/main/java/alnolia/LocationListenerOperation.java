/*
 * Registers a location listener through a client: the operation carries the listener and, when
 * run, keys it by its type name and submits it with a callback that refers back to this operation.
 */
package alnolia;

import android.os.RemoteException;

public final class LocationListenerOperation extends LocationApiCall {
    public final LocationUpdateListener listener;

    public LocationListenerOperation(LocationApiImpl owner, com.google.android.gms.common.api.c apiClient,
            LocationUpdateListener listener) {
        super(apiClient);
        this.listener = listener;
    }

    @Override
    public final void doExecute(com.google.android.gms.common.api.a.b anyClient) throws RemoteException {
        // The cast assumes the client passed in is a LocationClient; any other client type throws
        // ClassCastException.
        LocationClient client = (LocationClient) anyClient;
        // The key pairs the listener object with the interface's simple name.
        ListenerKey key = ListenerKey.create(this.listener, LocationUpdateListener.class.getSimpleName());
        client.submitListenerRequest(key, new OperationCallback(this));
    }
}
