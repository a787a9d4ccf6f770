/*
 * Rebuilds a DetectedActivity from a parcel by reading tagged fields until a computed end
 * position, then passing the two integer fields to its constructor.
 */
package alnolia;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.DetectedActivity;

public final class DetectedActivityCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The loop below stops once the parcel position reaches this value, so every field read
        // must advance the position.
        int end = SafeParcelReader.z(parcel);
        // Both fields start at 0, so a parcel that lacks a field yields 0 for it.
        int secondField = 0;
        int firstField = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.q(parcel);
            int fieldId = SafeParcelReader.k(header);
            // Field 1 becomes the first constructor argument and field 2 the second; a field that
            // appears twice keeps its last value.
            if (fieldId == 1) {
                firstField = SafeParcelReader.s(parcel, header);
            } else if (fieldId != 2) {
                // Any other field id is handed to y with its header instead of being stored, and
                // the loop continues.
                SafeParcelReader.y(parcel, header);
            } else {
                secondField = SafeParcelReader.s(parcel, header);
            }
        }
        SafeParcelReader.j(parcel, end);
        return new DetectedActivity(firstField, secondField);
    }

    @Override
    public final Object[] newArray(int i) {
        // Typed array so the Parcelable machinery gets a DetectedActivity[] rather than Object[].
        return new DetectedActivity[i];
    }
}
