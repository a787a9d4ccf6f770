package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

/**
 * Stand-in for the legacy Places AutocompletePrediction (play-services-places is not served).
 */
public interface AutocompletePrediction {
    CharSequence getFullText(CharacterStyle matchStyle);

    String getPlaceId();
}
