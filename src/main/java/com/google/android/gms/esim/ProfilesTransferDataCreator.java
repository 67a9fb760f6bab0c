package com.google.android.gms.esim;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class ProfilesTransferDataCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {

        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);

        // uniqueNumber stays 0 when id 1 is absent.
        long uniqueNumber                                = 0;
        ArrayList<ProfileTransferData> transferDataList  = null;

        while (parcel.dataPosition() < validateObjectHeader) {
            int i = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(i)) {
                case 1:
                    uniqueNumber = SafeParcelReader.readLong(parcel, i);
                    break;
                case 2:
                    // This reads a counted list of ProfileTransferData, each element decoded by
                    // ProfileTransferData.CREATOR. If id 2 is absent, the list stays null rather
                    // than empty.
                    transferDataList = SafeParcelReader.createTypedList(parcel, i, ProfileTransferData.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, i);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new ProfilesTransferData(uniqueNumber, transferDataList);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ProfilesTransferData[i];
    }
}
