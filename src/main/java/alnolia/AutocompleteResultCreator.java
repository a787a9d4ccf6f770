/*
 * Rebuilds a zzal from a SafeParcel-encoded Parcel. The loop reads one field header at a time
 * until the object's end offset. Field 1 becomes a typed list built with zzao.CREATOR and field 2
 * a typed list built with zzan.CREATOR. Any other field id is skipped, and a field that never
 * appears is passed to the constructor as null.
 */
package alnolia;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.places.internal.zzal;
import com.google.android.gms.location.places.internal.zzan;
import com.google.android.gms.location.places.internal.zzao;

import java.util.ArrayList;

public final class AutocompleteResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the end offset of this object's payload, which bounds the read loop below.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList list = null;
        ArrayList list2 = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                list = SafeParcelReader.createTypedList(parcel, header, zzao.CREATOR);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                list2 = SafeParcelReader.createTypedList(parcel, header, zzan.CREATOR);
            }
        }
        // Checks that reading stopped exactly at the end offset found by validateObjectHeader.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzal(list, list2);
    }

    @Override
    public final Object[] newArray(int i) {
        // Required by Parcelable.Creator to build typed arrays; every slot starts as null.
        return new zzal[i];
    }
}
