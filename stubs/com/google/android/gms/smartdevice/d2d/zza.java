// Stand-in for a Play services internal class (com.google.android.gms.smartdevice.d2d.zza, in no
// served artifact): the creator of AccountTransferResult. It reads the ids writeToParcel writes
// (2 account, 3 result, 4 lock-screen type) and records each id it met.
package com.google.android.gms.smartdevice.d2d;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.HashSet;
import java.util.Set;

public final class zza implements Parcelable.Creator<AccountTransferResult> {
    @Override
    public AccountTransferResult createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Set<Integer> present = new HashSet<>();
        BootstrapAccount account = null;
        int result = 0;
        int lockScreenType = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int id = SafeParcelReader.getFieldId(header);
            switch (id) {
                case 2:
                    account = SafeParcelReader.createParcelable(parcel, header, BootstrapAccount.CREATOR);
                    break;
                case 3:
                    result = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    lockScreenType = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
            present.add(id);
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AccountTransferResult(present, account, result, lockScreenType);
    }

    @Override
    public AccountTransferResult[] newArray(int size) {
        return new AccountTransferResult[size];
    }
}
