package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Api (play-services-base is not on the class path): an API that a
 * GoogleApiClient is built with.
 */
public final class Api<O extends Api.ApiOptions> {

    public interface ApiOptions {
    }
}
