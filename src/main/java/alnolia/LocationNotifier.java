/*
 * Carries one Location and hands it to a listener through notifyListener; a failed notification is
 * ignored.
 */
package alnolia;

import android.location.Location;

public final class LocationNotifier implements ListenerRegistry.AbstractNotifier {
    public final Location location;

    public LocationNotifier(LocationDispatcher dispatcher, Location location) {
        this.location = location;
    }

    @Override
    public final void notifyListener(Object obj) {
        ((LocationUpdateListener) obj).onLocationChanged(this.location);
    }

    @Override
    public final void onNotifyFailed() {
    }
}
