/*
 * Turns a parcel into a zza object. It loops over headers up to the limit position given by the
 * reader and keeps the string read for headers whose switch value is 2. Every other header goes
 * back to the reader, and the result is built after the final reader call.
 */
package alnolia;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.safetynet.zza;

public final class AttestationResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Stays null when no case-2 entry appears, and a later case-2 entry overwrites an earlier
        // one.
        String s = null;
        int end = SafeParcelReader.z(parcel);
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.q(parcel);
            switch (SafeParcelReader.k(header)) {
                case 2: {
                    s = SafeParcelReader.e(parcel, header);
                    continue;
                }
                default: {
                    SafeParcelReader.y(parcel, header);
                    continue;
                }
            }
        }
        SafeParcelReader.j(parcel, end);
        return new zza(s);
    }

    @Override
    public final Object[] newArray(int n) {
        return new zza[n];
    }
}
