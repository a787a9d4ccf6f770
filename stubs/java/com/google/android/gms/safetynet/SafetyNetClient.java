package com.google.android.gms.safetynet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play services' SafetyNet client (not on this host): no reCAPTCHA service to ask,
 * so a check fails at once.
 */
public class SafetyNetClient {

    SafetyNetClient() {
    }

    public Task<SafetyNetApi.RecaptchaTokenResponse> verifyWithRecaptcha(String siteKey) {
        return Tasks.forException(new IllegalStateException("reCAPTCHA is not available on this host"));
    }
}
