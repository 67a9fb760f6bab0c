/*
 * Decodes a SyncProfileCredentialRequest from a SafeParcelable-format Parcel and is the inverse of
 * its writeToParcel. It reads field headers up to the object's end offset, maps id 1 to the int
 * request type, and maps ids 2 and 3 to the iccId and activation-code strings.
 */
package com.google.android.gms.esim;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SyncProfileCredentialRequestCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);

        int requestType     = 0;
        String iccId        = null;
        String activationCode = null;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    requestType = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    iccId = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    activationCode = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Fails with a parse exception if a field overran the object's declared length; a missing
        // field keeps 0 or null.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SyncProfileCredentialRequest(requestType, iccId, activationCode);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SyncProfileCredentialRequest[size];
    }
}
