package ru.beltanix.SmartTransport.server.data;

import com.google.gson.annotations.SerializedName;

/**
 * City entry with its server addresses and map centre.
 */
public class ServerCity {
    public String code;
    public String name;
    public String server1;
    public String servermaps;
    public String version;
    public double lat;
    public double lon;
    /**
     * The key passed to SerializedName differs from the field name.
     */
    @SerializedName("traffic_path")
    public String trafficTileUrl;

}
