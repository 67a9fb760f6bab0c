// Stand-in for a Play services internal class (com.google.android.gms.smartdevice.postsetup.zzb):
// HandshakeData's parcel creator, reading the ids that HandshakeData.writeToParcel writes.
package com.google.android.gms.smartdevice.postsetup;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.HashSet;
import java.util.Set;

/**
 * Reads two byte arrays, ids 2 and 3, up to the header's end; an unknown id is skipped unrecorded
 * and an absent one stays null.
 */
public final class zzb implements Parcelable.Creator<HandshakeData> {
    @Override
    public HandshakeData createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Set<Integer> present = new HashSet<>();
        byte[] message = null;
        byte[] hmac = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int id = SafeParcelReader.getFieldId(header);
            switch (id) {
                case 2:
                    message = SafeParcelReader.createByteArray(parcel, header);
                    break;
                case 3:
                    hmac = SafeParcelReader.createByteArray(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
            present.add(id);
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new HandshakeData(present, message, hmac);
    }

    @Override
    public HandshakeData[] newArray(int size) {
        return new HandshakeData[size];
    }
}
