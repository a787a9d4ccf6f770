/*
 * A pending API call that carries an autocomplete query, its bounds and its filter. When run, it
 * casts the connected client to AutocompleteService and requests predictions, with a
 * CallbackSupport wrapping this call to receive the result.
 */
package alnolia;

import android.os.RemoteException;

import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.maps.model.LatLngBounds;

public final class PlaceAutocompleteCall extends CallbackSupport.ResultCallback {
    public final String query;
    public final LatLngBounds bounds;
    public final AutocompleteFilter filter;

    public PlaceAutocompleteCall(ApiClient apiClient, com.google.android.gms.common.api.a api,
            com.google.android.gms.common.api.c client, String query, LatLngBounds bounds, AutocompleteFilter filter) {
        super(api, client);
        this.query = query;
        this.bounds = bounds;
        this.filter = filter;
    }


    @Override
    public final void doExecute(com.google.android.gms.common.api.a.b client) throws RemoteException {
        ((AutocompleteService)client).getAutocompletePredictions(new CallbackSupport(this), this.query, this.bounds, 1, this.filter);
    }
}
