/*
 * Banner that can be placed in a list of ComplexForecasts, carrying a url, a text flag and the
 * text.
 */
package ru.beltanix.SmartTransport.server.data;

import ru.beltanix.SmartTransport.main.data.ComplexForecasts;

public class StationForecastBanner extends ComplexForecasts {
    public String url;
    public boolean isText;
    public String text;

    public StationForecastBanner(String url, boolean isText, String text) {
        this.url = url;
        this.isText = isText;
        this.text = text;
    }
}
