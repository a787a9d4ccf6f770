/*
 * Plain parcelable carrier for one push with no logic of its own. Its only rule is that the Parcel
 * constructor and writeToParcel keep the same field order.
 */
package ru.beltanix.SmartTransport.push.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push reminder as the server keeps it: a station and either a route or one vehicle (objId);
 * a single push has a date window, a periodic one times of day (ISO durations such as "PT7H5M")
 * and a weekday bitmask in days. enabled marks the push as selected in the manager's list.
 */
public class Push implements Parcelable {
    /**
     * The server's id; the manager sends it back as text in the list of pushes to delete.
     */
    public int id;
    public String mobileId;
    public String cityCode;
    public int stationId;
    public int notifyType;
    // null values are left out of the request
    public Integer arrivalSeconds;
    public Integer routeId;
    public Integer days;
    public String objId;
    public String startDate;
    public String endDate;
    public String startTime;
    public String endTime;

    public boolean enabled;

    public Push() {
    }

    /**
     * Read order must match writeToParcel field for field.
     */
    public Push(Parcel in) {
        id = in.readInt();
        mobileId = in.readString();
        cityCode = in.readString();
        stationId = in.readInt();
        notifyType = in.readInt();
        // readValue with Integer's class loader undoes writeValue, which stores a type tag, so a
        // null Integer comes back as null. readInt could not do that.
        arrivalSeconds = (Integer) in.readValue(Integer.class.getClassLoader());
        routeId = (Integer) in.readValue(Integer.class.getClassLoader());
        days = (Integer) in.readValue(Integer.class.getClassLoader());
        objId = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        // The boolean travels as one byte: 1 for true, 0 for false.
        enabled = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in declaration order. A field added here must be read at the same
        // place in the Parcel constructor, or every later field shifts.
        dest.writeInt(id);
        dest.writeString(mobileId);
        dest.writeString(cityCode);
        dest.writeInt(stationId);
        dest.writeInt(notifyType);
        dest.writeValue(arrivalSeconds);
        dest.writeValue(routeId);
        dest.writeValue(days);
        dest.writeString(objId);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeByte((byte) (enabled ? 1 : 0));
    }

    /**
     * The CREATOR that Android requires to rebuild a Push from a Parcel.
     */
    public static final Creator<Push> CREATOR = new Creator<Push>() {
        @Override
        public Push createFromParcel(Parcel in) {
            return new Push(in);
        }

        @Override
        public Push[] newArray(int size) {
            return new Push[size];
        }
    };
}
