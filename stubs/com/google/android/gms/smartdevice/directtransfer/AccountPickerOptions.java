// Stand-in for Play services' com.google.android.gms.smartdevice.directtransfer.AccountPickerOptions
// (not in any served artifact): the account picker's options as its creator (directtransfer.zza)
// reads them: the ids that were present, two strings (ids 2, 3) and four flags (ids 4 to 7). Only
// the ids that were present are written back.
package com.google.android.gms.smartdevice.directtransfer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Set;

public final class AccountPickerOptions extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AccountPickerOptions> CREATOR = new zza();

    private final Set<Integer> presentFields;
    private final String stringField2;
    private final String stringField3;
    private final boolean[] flags;

    AccountPickerOptions(Set<Integer> presentFields, String stringField2, String stringField3, boolean flag4, boolean flag5, boolean flag6, boolean flag7) {
        this.presentFields = presentFields;
        this.stringField2 = stringField2;
        this.stringField3 = stringField3;
        this.flags = new boolean[] {flag4, flag5, flag6, flag7};
    }

    @Override
    public void writeToParcel(Parcel parcel, int flagsIn) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        if (presentFields.contains(2)) {
            SafeParcelWriter.writeString(parcel, 2, stringField2, true);
        }
        if (presentFields.contains(3)) {
            SafeParcelWriter.writeString(parcel, 3, stringField3, true);
        }
        for (int id = 4; id <= 7; id++) {
            if (presentFields.contains(id)) {
                SafeParcelWriter.writeBoolean(parcel, id, flags[id - 4]);
            }
        }
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
