// Stand-in for a Play services internal class (com.google.android.gms.smartdevice.d2d.zzb, in no
// served artifact): the creator of BootstrapAccount. It reads the ids writeToParcel writes (2 name,
// 3 type, 4 managed, 5 parent id, 6 supervised) and records each id it met.
package com.google.android.gms.smartdevice.d2d;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.HashSet;
import java.util.Set;

/**
 * Reads fields up to the header's end; an unknown id is skipped and, through continue, left out of
 * the present set, and an absent field keeps its null or false default.
 */
public final class zzb implements Parcelable.Creator<BootstrapAccount> {
    @Override
    public BootstrapAccount createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Set<Integer> present = new HashSet<>();
        String name = null;
        String type = null;
        boolean managed = false;
        String parentId = null;
        boolean supervised = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int id = SafeParcelReader.getFieldId(header);
            switch (id) {
                case 2:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    type = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    managed = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    parentId = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    supervised = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
            present.add(id);
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new BootstrapAccount(present, name, type, managed, parentId, supervised);
    }

    @Override
    public BootstrapAccount[] newArray(int size) {
        return new BootstrapAccount[size];
    }
}
