/*
 * Groups a DeviceInfo, a ProfileInfo and a ProfileTransferMetaData into one SafeParcelable.
 * writeToParcel nests each part as a parcelable field under ids 1 to 3, and
 * ProfileTransferDataCreator reads those same ids back, so both sides must change together.
 */
package com.google.android.gms.esim;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ProfileTransferData extends AbstractSafeParcelable {

    public static final Parcelable.Creator<ProfileTransferData> CREATOR = new ProfileTransferDataCreator();
    private final DeviceInfo deviceInfo;
    private final ProfileInfo profileInfo;
    private final ProfileTransferMetaData profileTransferMetaData;

    public ProfileTransferData(DeviceInfo deviceInfo, ProfileInfo profileInfo, ProfileTransferMetaData profileTransferMetaData) {
        this.deviceInfo               = deviceInfo;
        this.profileInfo              = profileInfo;
        this.profileTransferMetaData  = profileTransferMetaData;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public ProfileInfo getProfileInfo() {
        return profileInfo;
    }

    public ProfileTransferMetaData getProfileTransferMetaData() {
        return profileTransferMetaData;
    }

    @Override
    public String toString() {
        ProfileTransferMetaData mProfileTransferMetaData    = profileTransferMetaData;
        ProfileInfo mProfileInfo                            = profileInfo;
        // The concatenation calls each part's toString, and a null part prints as null.
        return "ProfileTransferData: [" + deviceInfo + ", " + mProfileInfo + "," + mProfileTransferMetaData + "]";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int objectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // The false argument means a null part is omitted from the parcel; the creator then leaves
        // that part null, so a null part comes back null after a round trip.
        SafeParcelWriter.writeParcelable(parcel, 1, getDeviceInfo(), flags, false);
        SafeParcelWriter.writeParcelable(parcel, 2, getProfileInfo(), flags, false);
        SafeParcelWriter.writeParcelable(parcel, 3, getProfileTransferMetaData(), flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, objectHeader);
    }
}
