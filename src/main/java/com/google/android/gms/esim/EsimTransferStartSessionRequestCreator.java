/*
 * Decodes an EsimTransferStartSessionRequest from a SafeParcelable-format Parcel by reading field
 * headers up to the object's end offset and dispatching on field id. Ids 1 and 2 carry ints and
 * ids 3 and 4 carry strings; absent ints stay 0 and absent strings stay null.
 */
package com.google.android.gms.esim;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class EsimTransferStartSessionRequestCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {

        int end = SafeParcelReader.validateObjectHeader(parcel);

        String sourceOSName = null;
        String baseVersion = null;
        int uid = 0;
        int processId = 0;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    uid = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    processId = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    sourceOSName = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    baseVersion = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments go in field-id order 1 to 4, not in the order the locals are declared, so a
        // change to the constructor's parameter order has to be mirrored here.
        return new EsimTransferStartSessionRequest(uid, processId, sourceOSName, baseVersion);
    }

    @Override
    public final Object[] newArray(int size) {
        return new EsimTransferStartSessionRequest[size];
    }
}
