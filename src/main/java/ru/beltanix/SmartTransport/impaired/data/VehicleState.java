/*
 * Parcelable snapshot of one tracked trip: the target and start station ids and the vehicle id
 * taken from the selected route, plus a forecast list and a current forecast that start empty and
 * null. It travels between the screen, the service and the alarm receiver inside intents and
 * bundles. The Parcel constructor reads fields in exactly the order writeToParcel writes them, so
 * a new field must go at the same place in both.
 */
package ru.beltanix.SmartTransport.impaired.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ru.beltanix.SmartTransport.server.data.ServerVehicleForecastWithNames;

public class VehicleState implements Parcelable {
    //Куда едем
    public final int fromStationId;
    public final String vehicleId;
    public final int stationId;

    /**
     * Null until filled elsewhere, yet every result builder reads its arrt or stname.
     */
    public ServerVehicleForecastWithNames currentForecast = null;
    public final ArrayList<ServerVehicleForecastWithNames> forecasts = new ArrayList<>();

    public VehicleState(SelectRoute route) {
        stationId = route.stationToId;
        fromStationId = route.stationFromId;
        vehicleId = route.vehicleId;
    }

    public VehicleState(Parcel in) {
        vehicleId = in.readString();
        forecasts.addAll(in.createTypedArrayList(ServerVehicleForecastWithNames.CREATOR));
        currentForecast = in.readParcelable(ServerVehicleForecastWithNames.class.getClassLoader());
        fromStationId = in.readInt();
        stationId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vehicleId);
        dest.writeTypedList(forecasts);
        dest.writeParcelable(currentForecast, flags);
        dest.writeInt(fromStationId);
        dest.writeInt(stationId);
    }

    public static final Creator<VehicleState> CREATOR = new Creator<VehicleState>() {
        @Override
        public VehicleState createFromParcel(Parcel in) {
            return new VehicleState(in);
        }

        @Override
        public VehicleState[] newArray(int size) {
            return new VehicleState[size];
        }
    };
}
