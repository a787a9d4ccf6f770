/*
 * Adds a stop name to a vehicle forecast and makes it Parcelable, so it can be passed in Android
 * bundles and intents.
 */
package ru.beltanix.SmartTransport.server.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ServerVehicleForecastWithNames extends ServerVehicleForecast implements Parcelable {
    public String stname;

    public ServerVehicleForecastWithNames() {
        stid = stid;
        arrt = arrt;
        stname = stname;
    }

    /**
     * Parcelable needs this factory; the framework calls createFromParcel to rebuild each object
     * from a Parcel.
     */
    public static final Creator<ServerVehicleForecastWithNames>CREATOR = new Creator<ServerVehicleForecastWithNames>() {
        @Override
        public ServerVehicleForecastWithNames createFromParcel(Parcel in) {
            return new ServerVehicleForecastWithNames(in);
        }

        @Override
        public ServerVehicleForecastWithNames[] newArray(int size) {
            return new ServerVehicleForecastWithNames[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order stid, arrt, stname must match the read order in the Parcel constructor,
        // or the fields come back with the wrong values.
        dest.writeInt(stid);
        dest.writeInt(arrt);
        dest.writeString(stname);
    }

    public ServerVehicleForecastWithNames(Parcel in) {
        stid = in.readInt();
        arrt = in.readInt();
        stname = in.readString();
    }
}
