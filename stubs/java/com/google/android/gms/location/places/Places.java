package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for the legacy Places entry point (play-services-places is not served, and its service
 * is gone): the geo data API answers from the address search of the geocoder whose base URL the
 * app stores (SettingsStorage.getGeocoderUrl).
 */
public final class Places {
    public static final Api<Api.ApiOptions> GEO_DATA_API = new Api<>();
    public static final Api<Api.ApiOptions> PLACE_DETECTION_API = new Api<>();
    public static final GeoDataApi GeoDataApi = new AddressSearchGeoDataApi();

    private Places() {
    }
}
