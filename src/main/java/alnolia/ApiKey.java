/*
 * Identifies an API, optionally paired with a client key, for use as a hash map key. The
 * two-argument form compares by API and client key and hashes both through ApiUtils. The API-only
 * form is equal only to itself and hashes by identity, so each forApi call yields a distinct key
 * even for the same API.
 */
package alnolia;

public final class ApiKey {
    public final int hashCode;
    public final com.google.android.gms.common.api.a api;
    public final com.google.android.gms.common.api.a.d clientKey;
    public final boolean apiOnly;

    public ApiKey(com.google.android.gms.common.api.a api) {
        this.apiOnly = true;
        this.api = api;
        this.clientKey = null;
        // An identity hash is consistent with equals here, because an API-only key matches no
        // instance but itself.
        this.hashCode = System.identityHashCode(this);
    }

    public ApiKey(com.google.android.gms.common.api.a api, com.google.android.gms.common.api.a.d clientKey) {
        this.apiOnly = false;
        this.api = api;
        this.clientKey = clientKey;
        this.hashCode = ApiUtils.hash(api, clientKey);
    }

    public static ApiKey forApi(com.google.android.gms.common.api.a api) {
        return new ApiKey(api);
    }

    public static ApiKey forApiAndClient(com.google.android.gms.common.api.a api, com.google.android.gms.common.api.a.d clientKey) {
        return new ApiKey(api, clientKey);
    }

    public final String getApiName() {
        return this.api.b();
    }

    @Override
    public final boolean equals(Object obj) {
        if(this == obj) {
            return true;
        } else if(!(obj instanceof ApiKey)) {
            return false;
        } else {
            ApiKey apiKey = (ApiKey)obj;
            // If either side was built from the API alone, the result is false, even when both
            // wrap the same API object.
            return !this.apiOnly && !apiKey.apiOnly?(ApiUtils.equal(this.api, apiKey.api) && ApiUtils.equal(this.clientKey, apiKey.clientKey)):false;
        }
    }

    @Override
    public final int hashCode() {
        return this.hashCode;
    }
}
