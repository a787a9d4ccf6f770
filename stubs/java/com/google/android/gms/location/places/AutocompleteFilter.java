package com.google.android.gms.location.places;

/**
 * Stand-in for the legacy Places AutocompleteFilter (play-services-places is not served): the
 * kind of place and the country that autocomplete answers are limited to.
 */
public class AutocompleteFilter {
    private final String country;

    AutocompleteFilter(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    public static final class Builder {
        private String country;

        /**
         * The address search answers addresses only, so every type filter is met.
         */
        public Builder setTypeFilter(int typeFilter) {
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(country);
        }
    }
}
