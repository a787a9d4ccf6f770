package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.beltanix.SmartTransport.storage.SettingsStorage;

/**
 * Part of the Places stand-in (not Google's code): autocomplete is a Nominatim-style address
 * search ({base}search?format=json&q=...&viewbox=...&bounded=1) on the geocoder base URL that the
 * app stores; the places it finds are kept by id, so that getPlaceById can give their details.
 */
class AddressSearchGeoDataApi implements GeoDataApi {
    private final Map<String, Place> found = new ConcurrentHashMap<>();

    @Override
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, final String query,
                                                                                 final LatLngBounds bounds, final AutocompleteFilter filter) {
        return new PendingResult<AutocompletePredictionBuffer>() {
            @Override
            public AutocompletePredictionBuffer await() {
                try {
                    return new AutocompletePredictionBuffer(Status.RESULT_SUCCESS, search(query, bounds, filter));
                } catch (IOException | RuntimeException e) {
                    return new AutocompletePredictionBuffer(new Status(CommonStatusCodes.NETWORK_ERROR, String.valueOf(e)),
                            Collections.<AutocompletePrediction>emptyList());
                }
            }
        };
    }

    @Override
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, final String... placeIds) {
        return new PendingResult<PlaceBuffer>() {
            @Override
            public PlaceBuffer await() {
                List<Place> places = new ArrayList<>();
                for (String id : placeIds) {
                    Place place = found.get(id);
                    if (place != null) {
                        places.add(place);
                    }
                }
                return new PlaceBuffer(Status.RESULT_SUCCESS, places);
            }
        };
    }

    private List<AutocompletePrediction> search(String query, LatLngBounds bounds, AutocompleteFilter filter) throws IOException {
        StringBuilder url = new StringBuilder(SettingsStorage.getGeocoderUrl())
                .append("search?format=json&q=").append(URLEncoder.encode(query, "UTF-8"));
        if (bounds != null) {
            url.append(String.format(Locale.US, "&viewbox=%f,%f,%f,%f&bounded=1", bounds.southwest.longitude,
                    bounds.southwest.latitude, bounds.northeast.longitude, bounds.northeast.latitude));
        }
        if (filter != null && filter.getCountry() != null) {
            url.append("&countrycodes=").append(filter.getCountry().toLowerCase(Locale.ROOT));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        List<AutocompletePrediction> predictions = new ArrayList<>();
        try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            for (JsonElement element : new JsonParser().parse(in).getAsJsonArray()) {
                JsonObject o = element.getAsJsonObject();
                FoundPlace place = new FoundPlace(o.get("place_id").getAsString(), o.get("name").getAsString(),
                        o.get("display_name").getAsString(),
                        new LatLng(o.get("lat").getAsDouble(), o.get("lon").getAsDouble()));
                found.put(place.id, place);
                predictions.add(place);
            }
        } finally {
            connection.disconnect();
        }
        return predictions;
    }

    private static final class FoundPlace implements Place, AutocompletePrediction {
        final String id;
        final String name;
        final String address;
        final LatLng latLng;

        FoundPlace(String id, String name, String address, LatLng latLng) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.latLng = latLng;
        }

        @Override
        public CharSequence getFullText(CharacterStyle matchStyle) {
            return address;
        }

        @Override
        public String getPlaceId() {
            return id;
        }

        @Override
        public CharSequence getName() {
            return name;
        }

        /**
         * A String, so that it reads back from an Intent extra with getStringExtra.
         */
        @Override
        public CharSequence getAddress() {
            return address;
        }

        @Override
        public LatLng getLatLng() {
            return latLng;
        }
    }
}
