/*
 * Mutable record of the trip choices, which the screens fill in one field at a time and pass on as
 * a Parcelable extra. The Parcel constructor and writeToParcel must agree on order and type, field
 * for field, or every value after the first mismatch is read from the wrong place.
 */
package ru.beltanix.SmartTransport.impaired.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Choices of the voice-guided trip, one step per screen; passed from screen to screen as the
 * extra "selectRoute".
 */
public class SelectRoute implements Parcelable {
    //Тип транспорта: ключ DataCache.getRouteTypesLazy()
    public String routeType;
    /**
     * Route within the chosen type; it stays 0 until a screen sets it.
     */
    public int routeId;
    //Остановка отправления и её порядковый номер на маршруте
    public int stationFromId;
    public int stationOrd;
    //Остановка назначения
    public int stationToId;
    // Id of the chosen vehicle, as getVehicleForecasts takes it
    public String vehicleId;

    /**
     * Leaves the ints at 0 and both strings null until the screens set them.
     */
    public SelectRoute() {
    }

    /**
     * Read order must match writeToParcel field for field.
     */
    public SelectRoute(Parcel in) {
        routeType = in.readString();
        routeId = in.readInt();
        stationFromId = in.readInt();
        stationOrd = in.readInt();
        stationToId = in.readInt();
        vehicleId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so routeType and vehicleId may still be unset when the object
        // is passed on.
        dest.writeString(routeType);
        dest.writeInt(routeId);
        dest.writeInt(stationFromId);
        dest.writeInt(stationOrd);
        dest.writeInt(stationToId);
        dest.writeString(vehicleId);
    }

    /**
     * Android looks up this static CREATOR to rebuild the object from an Intent extra; newArray
     * serves Parcel's array reads.
     */
    public static final Creator<SelectRoute> CREATOR = new Creator<SelectRoute>() {
        @Override
        public SelectRoute createFromParcel(Parcel in) {
            return new SelectRoute(in);
        }

        @Override
        public SelectRoute[] newArray(int size) {
            return new SelectRoute[size];
        }
    };

    @Override
    public String toString() {
        return "SelectRoute{" +
                "routeType='" + routeType + '\'' +
                ", routeId=" + routeId +
                ", stationFromId=" + stationFromId +
                ", stationOrd=" + stationOrd +
                ", stationToId=" + stationToId +
                ", vehicleId='" + vehicleId + '\'' +
                '}';
    }
}
