package ru.beltanix.SmartTransport.server.data;

import alnolia.ab;
import alnolia.zv;

import java.io.Serializable;
import java.util.List;

/**
 * A planned trip. It is Serializable, so every nested type must be Serializable too.
 */
public class ServerTrip implements Serializable {

    @ab
    @zv("id")
    public int id;

    @ab
    @zv("name")
    public String name;

    @ab
    @zv("duration")
    public String duration;

    @ab
    @zv("changes")
    public int changes;

    @ab
    @zv("steps")
    public List<Step> steps;

    /**
     * One leg of the trip. walk is an int, while the durations and stop count are strings.
     */
    public static class Step  implements Serializable{
        @ab
        @zv("duration")
        public String duration;

        @ab
        @zv("html_instructions")
        public String htmlInstructions;

        @ab
        @zv("start")
        public Start start;

        @ab
        @zv("end")
        public End end;

        @ab
        @zv("stops_count")
        public String stopsCount;

        @ab
        @zv("walk")
        public int walk;

        @ab
        @zv("polyline")
        public Polyline polyline;

        @ab
        @zv("transport")
        public List<Transport> transport;

        @ab
        @zv("stops")
        public List<Stop> stops;
    }

    /**
     * The vehicle used on a leg, one string per transport kind.
     */
    public static class Transport implements Serializable {
        @ab
        @zv("bus")
        public String bus;

        @ab
        @zv("trolley")
        public String trolley;

        @ab
        @zv("tram")
        public String tram;

        @ab
        @zv("taxi")
        public String taxi;
    }

    public static class Polyline implements Serializable {
        /**
         * A list of coordinate lists, one inner list per point.
         */
        @ab
        @zv("points")
        public List<List<Double>> points;

    }

    public static class Stop implements Serializable {
        @ab
        @zv("location")
        public List<Double> location;

        @ab
        @zv("name")
        public String name;
    }

    public static class Start implements Serializable {
        @ab
        @zv("id")
        public int id;

        @ab
        @zv("name")
        public String name;

        @ab
        @zv("location")
        public List<Double> location;

        @ab
        @zv("description")
        public String description;

    }

    public static class End implements Serializable {
        @ab
        @zv("id")
        public int id;

        @ab
        @zv("name")
        public String name;

        @ab
        @zv("location")
        public List<Double> location;

        @ab
        @zv("description")
        public String description;

    }
}
