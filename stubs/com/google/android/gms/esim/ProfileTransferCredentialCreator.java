// Stand-in for Play services' com.google.android.gms.esim.ProfileTransferCredentialCreator (not in
// any served artifact): reads what ProfileTransferCredential.writeToParcel writes (ids 1 and 2).
package com.google.android.gms.esim;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ProfileTransferCredentialCreator implements Parcelable.Creator<ProfileTransferCredential> {
    @Override
    public ProfileTransferCredential createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String token = null;
        boolean activated = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    token = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    activated = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ProfileTransferCredential(token, activated);
    }

    @Override
    public ProfileTransferCredential[] newArray(int size) {
        return new ProfileTransferCredential[size];
    }
}
