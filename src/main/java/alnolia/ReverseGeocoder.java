/*
 * Makes one blocking HTTP GET per call and reduces the JSON answer to a single address line. The
 * URL is rebuilt from settings on every call, so a changed geocoder URL takes effect on the next
 * lookup. The connection is closed on every path.
 */
package alnolia;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import ru.beltanix.SmartTransport.storage.SettingsStorage;

/**
 * Address of a point from the Nominatim reverse geocoder at the stored geocoder URL. Blocks, so it
 * runs off the main thread.
 */
public class ReverseGeocoder {

    private final String userAgent;

    public ReverseGeocoder(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Street and house number ("ул. Садовая, 12"), the full display name when the answer has no
     * street, or null when no address is known near the point.
     */
    public String getAddress(double lat, double lng) throws Exception {
        // The query is appended straight to the stored URL. Locale.US keeps a decimal point, and
        // %f gives six decimals, so 55.75 becomes 55.750000.
        URL url = new URL(SettingsStorage.getGeocoderUrl() + String.format(Locale.US,
                "reverse?format=json&lat=%f&lon=%f&accept-language=ru", lat, lng));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        // getInputStream throws on an HTTP error status, so those failures reach the caller as
        // exceptions, not null.
        try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            JsonObject answer = new JsonParser().parse(in).getAsJsonObject();
            if (answer.has("error")) {
                return null;
            }
            JsonObject address = answer.has("address") ? answer.getAsJsonObject("address") : new JsonObject();
            if (address.has("road")) {
                String road = address.get("road").getAsString();
                // When the answer has a road but no house_number, only the road name is returned.
                return address.has("house_number") ? road + ", " + address.get("house_number").getAsString() : road;
            }
            return answer.has("display_name") ? answer.get("display_name").getAsString() : null;
        } finally {
            connection.disconnect();
        }
    }
}
