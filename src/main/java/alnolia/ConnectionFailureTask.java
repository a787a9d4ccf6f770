/*
 * Wraps a connection failure as a ClientTask. When run, it passes the stored ConnectionResult to
 * ConnectionTracker.onConnectionFailed, together with the manager's tracker.
 */
package alnolia;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectionFailureTask extends ClientTask {
    public final ConnectionManager manager;
    public final ConnectionResult connectionResult;

    public ConnectionFailureTask(ConnectionManager manager, TaskHost host, ConnectionResult connectionResult) {
        // The host goes to ClientTask, which decides where and when run is invoked.
        super(host);
        this.manager = manager;
        this.connectionResult = connectionResult;
    }

    @Override
    public final void run() {
        ConnectionTracker.onConnectionFailed(this.manager.tracker, this.connectionResult);
    }
}
