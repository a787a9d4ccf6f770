package ru.beltanix.SmartTransport.server.data;

import alnolia.ab;
import alnolia.zv;

import java.util.List;

public class BannerConfig {

    @ab
    @zv("adverts")
    private  List<AdvertsEntity> adverts;

    /**
     * Returns the first advert whose place equals the given place, or null when none matches;
     * adverts must be non-null.
     */
    public AdvertsEntity getAdvertForPlace(String place) {
        for (AdvertsEntity advert : adverts) {
            // The stored place is dereferenced, so every advert needs a non-null place; a null
            // argument simply matches nothing.
            if(advert.place.equals(place))
                return advert;
        }
        return null;
    }

    public static class AdvertsEntity {
        @ab
        @zv("id")
        public int id;
        @ab
        @zv("name")
        public String name;
        @ab
        @zv("type")
        public String type;
        @ab
        @zv("place")
        public String place;
        @ab
        @zv("pictureUrl")
        public String pictureUrl;
        @zv("text")
        public String text;
        @ab
        @zv("targetUrl")
        public String targetUrl;
        @ab
        @zv("duration")
        public int duration;
        @ab
        @zv("delay")
        public int delay;

        /**
         * Case-insensitive, so "Text" and "TEXT" count as text; type must not be null.
         */
        public boolean isText() { return type.toLowerCase().equals("text"); }
    }


}
