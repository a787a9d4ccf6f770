/*
 * Immutable places API options that can only be built through Builder. Builder sets typeFilter,
 * which defaults to 0; countryCode, placeId, sessionToken and locale are always null. equals and
 * hashCode both cover all five fields through ApiUtils, so they stay consistent with each other.
 */
package alnolia;

import java.util.Locale;

public final class PlacesOptions implements com.google.android.gms.common.api.a.d {

    public final String countryCode = null;

    public final String sessionToken;

    public final String placeId = null;

    public final Locale locale;

    public final int typeFilter;




    public static class Builder {
        public int typeFilter = 0;

        public PlacesOptions build() {
            return new PlacesOptions(this);
        }
    }


    public PlacesOptions(Builder builder) {
        this.typeFilter = builder.typeFilter;
        this.sessionToken = null;
        this.locale = null;
    }

    public final boolean equals(Object other) {
        return other instanceof PlacesOptions && ApiUtils.equal(this.countryCode, ((PlacesOptions)other).countryCode) && ApiUtils.equal(this.placeId, ((PlacesOptions)other).placeId) && ApiUtils.equal(this.typeFilter, ((PlacesOptions)other).typeFilter) && ApiUtils.equal(this.sessionToken, ((PlacesOptions)other).sessionToken) && ApiUtils.equal(this.locale, ((PlacesOptions)other).locale);
    }

    public final int hashCode() {
        // typeFilter is boxed into the array along with the four reference fields, the same fields
        // that equals compares.
        return ApiUtils.hash(new Object[]{this.countryCode, this.placeId, this.typeFilter, this.sessionToken, this.locale});
    }
}
