/*
 * Retrofit callback for the server token registration started by
 * PushSettingsFragment.onTokenReceived. On success it caches the token on the application, so
 * later submits skip the fetch, and then sends the pending push through the fragment. A non-2xx
 * response is routed into onFailure, which shows the error toast and re-enables the fragment's
 * submit button so the user can retry.
 */
package alnolia;

import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.SmartTransportApplication;
import ru.beltanix.SmartTransport.push.data.Push;

public class TokenCallback implements Callback {
    public final PushSettingsFragment fragment;
    public final String token;
    public final Push push;


    public TokenCallback(PushSettingsFragment fragment, String token, Push push) {
        this.fragment = fragment;
        this.token = token;
        this.push = push;
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        if (!response.isSuccessful()) {
            // Wrapping the status in an IOException gives HTTP errors and network failures the
            // same handling.
            onFailure(call, new IOException("registerToken status " + response.code()));
            return;
        }
        ((SmartTransportApplication)fragment.getActivity().getApplication()).token = token;
        Log.d(PushSettingsFragment.getLogTag(fragment), "get token");

        PushSettingsFragment.sendPushFor(fragment, push);
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull Throwable e) {
        Toast.makeText(fragment.getContext(), R.string.error_set_push, Toast.LENGTH_SHORT).show();
        fragment.submit.setEnabled(true);
    }
}
