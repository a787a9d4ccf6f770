package com.google.android.gms.safetynet;

import android.content.Context;

/**
 * Stand-in for Play services' SafetyNet (not on this host): the reCAPTCHA client it hands out
 * can't reach Google's service and answers every check with a failure.
 */
public final class SafetyNet {

    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Context context) {
        return new SafetyNetClient();
    }
}
