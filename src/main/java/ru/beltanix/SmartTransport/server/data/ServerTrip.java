/*
 * Journey option read by Gson: a named trip with a duration, a count of changes and ordered steps.
 * Each step holds start and end stops, a polyline, transport options and intermediate stops. Every
 * class here implements Serializable, so a whole trip with its nested objects can go through Java
 * serialization, which needs each nested type to be serializable as well.
 */
package ru.beltanix.SmartTransport.server.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ServerTrip implements Serializable {

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("name")
    public String name;

    /**
     * Duration is kept as the string received, not as a number.
     */
    @Expose
    @SerializedName("duration")
    public String duration;

    @Expose
    @SerializedName("changes")
    public int changes;

    @Expose
    @SerializedName("steps")
    public List<Step> steps;

    /**
     * One leg of the trip; stopsCount comes as a string while walk is an int.
     */
    public static class Step  implements Serializable{
        @Expose
        @SerializedName("duration")
        public String duration;

        @Expose
        @SerializedName("html_instructions")
        public String htmlInstructions;

        @Expose
        @SerializedName("start")
        public Start start;

        @Expose
        @SerializedName("end")
        public End end;

        @Expose
        @SerializedName("stops_count")
        public String stopsCount;

        @Expose
        @SerializedName("walk")
        public int walk;

        @Expose
        @SerializedName("polyline")
        public Polyline polyline;

        @Expose
        @SerializedName("transport")
        public List<Transport> transport;

        @Expose
        @SerializedName("stops")
        public List<Stop> stops;
    }

    /**
     * Each field holds a value for one vehicle kind, under the JSON names bus, trolley, tram and
     * taxi.
     */
    public static class Transport implements Serializable {
        @Expose
        @SerializedName("bus")
        public String bus;

        @Expose
        @SerializedName("trolley")
        public String trolley;

        @Expose
        @SerializedName("tram")
        public String tram;

        @Expose
        @SerializedName("taxi")
        public String taxi;
    }

    public static class Polyline implements Serializable {
        /**
         * Each inner list is one point, given as a list of doubles.
         */
        @Expose
        @SerializedName("points")
        public List<List<Double>> points;

    }

    public static class Stop implements Serializable {
        /**
         * The location is a list of doubles rather than a typed coordinate pair.
         */
        @Expose
        @SerializedName("location")
        public List<Double> location;

        @Expose
        @SerializedName("name")
        public String name;
    }

    /**
     * Start and End have the same fields but are separate types.
     */
    public static class Start implements Serializable {
        @Expose
        @SerializedName("id")
        public int id;

        @Expose
        @SerializedName("name")
        public String name;

        @Expose
        @SerializedName("location")
        public List<Double> location;

        @Expose
        @SerializedName("description")
        public String description;

    }

    public static class End implements Serializable {
        @Expose
        @SerializedName("id")
        public int id;

        @Expose
        @SerializedName("name")
        public String name;

        @Expose
        @SerializedName("location")
        public List<Double> location;

        @Expose
        @SerializedName("description")
        public String description;

    }
}
