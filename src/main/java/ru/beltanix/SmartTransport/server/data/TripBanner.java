/*
 * Banner typed as a ServerTrip, so it can sit among trips; it adds a url, a text flag and text.
 */
package ru.beltanix.SmartTransport.server.data;

import java.io.Serializable;

public class TripBanner extends ServerTrip implements Serializable {

    public String url;
    public boolean isText;
    public String text;

    public TripBanner(String url, boolean isText, String text) {
        this.url = url;
        this.isText = isText;
        this.text = text;
    }
}
