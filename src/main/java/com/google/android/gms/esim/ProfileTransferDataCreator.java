/*
 * Decodes a ProfileTransferData from a SafeParcelable-format Parcel and is the counterpart of
 * ProfileTransferData.writeToParcel. Each of field ids 1 to 3 holds a nested parcelable, which is
 * handed to the matching type's CREATOR. That creator reads its own object header, and the loop
 * stops at this object's end offset.
 */
package com.google.android.gms.esim;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ProfileTransferDataCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {

        int end = SafeParcelReader.validateObjectHeader(parcel);

        DeviceInfo deviceInfo                       = null;
        ProfileInfo profileInfo                     = null;
        // A part whose field is missing stays null and is passed to the constructor as null.
        ProfileTransferMetaData transferMetaData    = null;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    deviceInfo = SafeParcelReader.createParcelable(parcel, header, DeviceInfo.CREATOR);
                    break;
                case 2:
                    profileInfo = SafeParcelReader.createParcelable(parcel, header, ProfileInfo.CREATOR);
                    break;
                case 3:
                    transferMetaData = SafeParcelReader.createParcelable(parcel, header, ProfileTransferMetaData.CREATOR);
                    break;
                default:
                    // Skipping by the encoded size keeps the reader aligned for later fields even
                    // if new ids are added.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ProfileTransferData(deviceInfo, profileInfo, transferMetaData);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ProfileTransferData[size];
    }
}
