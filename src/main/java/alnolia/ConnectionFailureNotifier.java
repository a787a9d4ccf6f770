/*
 * Runnable that, each time it runs, fetches its SignInCoordinator's connection listener and
 * reports onConnectionFailed with a new ConnectionResult of code 4.
 */
package alnolia;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectionFailureNotifier implements Runnable {
    public final SignInCoordinator owner;

    public ConnectionFailureNotifier(SignInCoordinator owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        SignInCoordinator.getConnectionListener(this.owner).onConnectionFailed(new ConnectionResult(4));
    }
}
