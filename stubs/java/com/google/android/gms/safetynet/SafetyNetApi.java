package com.google.android.gms.safetynet;

/**
 * Stand-in for Play services' SafetyNet API types (not on this host).
 */
public interface SafetyNetApi {

    /**
     * The answer of a passed reCAPTCHA check: the token the app's server verifies.
     */
    abstract class RecaptchaTokenResponse {
        public abstract String getTokenResult();
    }
}
