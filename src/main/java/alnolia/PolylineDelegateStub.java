/*
 * Turns a binder into a PolylineDelegate. A null binder gives null, an object living in this
 * process is returned as is, and any other binder is wrapped in a proxy that forwards calls.
 */
package alnolia;

import android.os.IBinder;
import android.os.IInterface;

public abstract class PolylineDelegateStub extends BinderStubBase implements PolylineDelegate {

    public static PolylineDelegate asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // The descriptor string must match the one the local implementation registers, or
        // in-process objects would be proxied instead.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IPolylineDelegate");
        if (queryLocalInterface instanceof PolylineDelegate) {
            return (PolylineDelegate) queryLocalInterface;
        }
        // Not in this process: talk to the remote object through a proxy
        return new PolylineDelegateProxy(iBinder);
    }

    protected PolylineDelegateStub() {
        super(null);
    }
}
