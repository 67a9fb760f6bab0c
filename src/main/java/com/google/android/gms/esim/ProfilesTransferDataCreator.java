/*
 * Decodes a ProfilesTransferData from a SafeParcelable-format Parcel: a long at field id 1 and a
 * list of ProfileTransferData at field id 2, read up to the object's end offset.
 */
package com.google.android.gms.esim;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class ProfilesTransferDataCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {

        int end = SafeParcelReader.validateObjectHeader(parcel);

        long uniqueNumber                                = 0;
        ArrayList<ProfileTransferData> transferDataList  = null;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    uniqueNumber = SafeParcelReader.readLong(parcel, header);
                    break;
                case 2:
                    // Each list element is decoded by ProfileTransferData.CREATOR, which is a
                    // ProfileTransferDataCreator. If field 2 is absent, the list passed on stays
                    // null rather than empty.
                    transferDataList = SafeParcelReader.createTypedList(parcel, header, ProfileTransferData.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ProfilesTransferData(uniqueNumber, transferDataList);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ProfilesTransferData[size];
    }
}
