// Stand-in for a Play services internal class (com.google.android.gms.smartdevice.postsetup.zzc):
// PostSetupAuthData's parcel creator, reading the ids that PostSetupAuthData.writeToParcel writes.
package com.google.android.gms.smartdevice.postsetup;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.HashSet;
import java.util.Set;

/**
 * Reads a byte array (2) and a nested HandshakeData (3), whose bytes HandshakeData.CREATOR parses;
 * an unknown id is skipped unrecorded, an absent one stays null.
 */
public final class zzc implements Parcelable.Creator<PostSetupAuthData> {
    @Override
    public PostSetupAuthData createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Set<Integer> present = new HashSet<>();
        byte[] key = null;
        HandshakeData handshake = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int id = SafeParcelReader.getFieldId(header);
            switch (id) {
                case 2:
                    key = SafeParcelReader.createByteArray(parcel, header);
                    break;
                case 3:
                    handshake = SafeParcelReader.createParcelable(parcel, header, HandshakeData.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
            present.add(id);
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new PostSetupAuthData(present, key, handshake);
    }

    @Override
    public PostSetupAuthData[] newArray(int size) {
        return new PostSetupAuthData[size];
    }
}
