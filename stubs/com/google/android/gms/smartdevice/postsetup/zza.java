// Stand-in for a Play services internal class (com.google.android.gms.smartdevice.postsetup.zza):
// ConnectionHint's parcel creator, reading the ids that ConnectionHint.writeToParcel writes.
package com.google.android.gms.smartdevice.postsetup;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.HashSet;
import java.util.Set;

/**
 * Reads the hint (2), a byte array (3) and three more strings (4 to 6) up to the header's end; a
 * repeated id keeps its last value and counts once, and an unknown id is skipped unrecorded.
 */
public final class zza implements Parcelable.Creator<ConnectionHint> {
    @Override
    public ConnectionHint createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Set<Integer> present = new HashSet<>();
        String hint = null;
        byte[] sharedSecret = null;
        String wifiDirectMacAddress = null;
        String oemRestorePkg = null;
        String oemRestorePkgVersion = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int id = SafeParcelReader.getFieldId(header);
            switch (id) {
                case 2:
                    hint = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    sharedSecret = SafeParcelReader.createByteArray(parcel, header);
                    break;
                case 4:
                    wifiDirectMacAddress = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    oemRestorePkg = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    oemRestorePkgVersion = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
            present.add(id);
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ConnectionHint(present, hint, sharedSecret, wifiDirectMacAddress, oemRestorePkg, oemRestorePkgVersion);
    }

    @Override
    public ConnectionHint[] newArray(int size) {
        return new ConnectionHint[size];
    }
}
