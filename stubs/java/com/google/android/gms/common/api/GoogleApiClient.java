package com.google.android.gms.common.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Play services' GoogleApiClient (no Google Play services here; play-services-base is
 * not on the class path). The APIs it is built with answer over plain HTTP, so there is no
 * connection to make and no connection failure to report.
 */
public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Api<? extends Api.ApiOptions> api) {
            return this;
        }

        /**
         * The real client connects on the activity's start and disconnects on its stop; this one
         * has nothing to connect, so the listener is never called.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
