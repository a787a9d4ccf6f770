package ru.beltanix.SmartTransport.impaired.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ru.beltanix.SmartTransport.server.data.ServerVehicleForecastWithNames;

/**
 * Trip being voiced: the target station, plus the forecast list and current forecast kept with it.
 */
public class VehicleState implements Parcelable {
    //Куда едем
    public final int routeId;
    public final String routeName;
    public final int stationId;

    public ServerVehicleForecastWithNames currentForecast = null;
    public final ArrayList<ServerVehicleForecastWithNames> forecasts = new ArrayList<>();

    public VehicleState(SelectRoute route) {
        stationId = route.stationToId;
        // routeId takes the departure station id, not the route id.
        routeId = route.stationFromId;
        routeName = route.routeName;
    }

    /**
     * Read order must match writeToParcel field for field, or the values shift.
     */
    public VehicleState(Parcel in) {
        routeName = in.readString();
        // createTypedArrayList may return null for a null list, and addAll would then throw;
        // writeToParcel always writes the list, which is never null.
        forecasts.addAll(in.createTypedArrayList(ServerVehicleForecastWithNames.CREATOR));
        currentForecast = in.readParcelable(ServerVehicleForecastWithNames.class.getClassLoader());
        routeId = in.readInt();
        stationId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(routeName);
        dest.writeTypedList(forecasts);
        dest.writeParcelable(currentForecast, flags);
        dest.writeInt(routeId);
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
