/*
 * Holds advert banner settings that Gson reads from the "adverts" JSON array, and lets a caller
 * pick the advert for a given place.
 */
package ru.beltanix.SmartTransport.server.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerConfig {

    @Expose
    @SerializedName("adverts")
    private  List<AdvertsEntity> adverts;

    /**
     * Scans adverts in list order and returns the first one whose place equals the argument, so
     * with duplicate places the earlier entry wins; returns null when none matches.
     */
    public AdvertsEntity getAdvertForPlace(String place) {
        for (AdvertsEntity advert : adverts) {
            if(advert.place.equals(place))
                return advert;
        }
        return null;
    }

    public static class AdvertsEntity {
        @Expose
        @SerializedName("id")
        public int id;
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("type")
        public String type;
        @Expose
        @SerializedName("place")
        public String place;
        @Expose
        @SerializedName("pictureUrl")
        public String pictureUrl;
        @SerializedName("text")
        public String text;
        @Expose
        @SerializedName("targetUrl")
        public String targetUrl;
        @Expose
        @SerializedName("duration")
        public int duration;
        @Expose
        @SerializedName("delay")
        public int delay;

        /**
         * Compares the type case-insensitively, so "Text" or "TEXT" also count as a text advert.
         */
        public boolean isText() { return type.toLowerCase().equals("text"); }
    }


}
