/*
 * Banner typed as a ServerVehicleForecast, so it can share a list with forecasts; it adds a url, a
 * text flag and text.
 */
package ru.beltanix.SmartTransport.server.data;

public class VehicleForecastBanner extends ServerVehicleForecast {
    public String url;
    public boolean isText;
    public String text;

    public VehicleForecastBanner(String url, boolean isText, String text) {
        this.url = url;
        this.isText = isText;
        this.text = text;
    }
}
