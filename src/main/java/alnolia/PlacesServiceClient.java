/*
 * Client-side binder proxy for the places service. Each call packs its arguments into a Parcel
 * from obtainData in a fixed order. It then sends the Parcel with a numeric transaction code: 28
 * for autocomplete predictions and 17 for lookup by place ids. Results come back through the
 * PlacesCallback binder written last, not through a return value.
 */
package alnolia;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.internal.zzau;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

public final class PlacesServiceClient extends RemoteServiceProxy implements PlacesService {
    public PlacesServiceClient(IBinder iBinder) {
        // The descriptor string names the remote interface that this proxy talks to.
        super(iBinder, "com.google.android.gms.location.places.internal.IGooglePlacesService");
    }

    @Override
    public final void getAutocompletePredictions(String str, LatLngBounds latLngBounds, int i, AutocompleteFilter autocompleteFilter, zzau options, PlacesCallback callback) throws RemoteException {
        Parcel data = obtainData();
        // The write order here is the wire format: query, bounds, int, filter, options, then
        // callback. The remote side reads fields in that same order, so reordering or inserting a
        // write breaks decoding.
        data.writeString(str);
        ParcelWriter.writeParcelable(data, latLngBounds);
        data.writeInt(i);
        ParcelWriter.writeParcelable(data, autocompleteFilter);
        ParcelWriter.writeParcelable(data, options);
        ParcelWriter.writeBinder(data, callback);
        transact(28, data);
    }

    @Override
    public final void getPlacesByIds(List list, zzau options, PlacesCallback callback) throws RemoteException {
        Parcel data = obtainData();
        // The ids go as a string list, followed by options and the callback binder, under
        // transaction code 17.
        data.writeStringList(list);
        ParcelWriter.writeParcelable(data, options);
        ParcelWriter.writeBinder(data, callback);
        transact(17, data);
    }
}
