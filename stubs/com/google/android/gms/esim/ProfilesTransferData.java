// Stand-in for Play services' com.google.android.gms.esim.ProfilesTransferData (not in any served
// artifact): the profiles a transfer offers, as ProfilesTransferDataCreator reads them.
package com.google.android.gms.esim;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;
import java.util.List;

public final class ProfilesTransferData extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ProfilesTransferData> CREATOR = new ProfilesTransferDataCreator();

    private final long uniqueNumber;
    private final List<ProfileTransferData> profileTransferDataList;

    public ProfilesTransferData(long uniqueNumber, List<ProfileTransferData> profileTransferDataList) {
        this.uniqueNumber = uniqueNumber;
        this.profileTransferDataList = profileTransferDataList == null ? new ArrayList<>() : profileTransferDataList;
    }

    public List<ProfileTransferData> getProfileTransferDataList() {
        return profileTransferDataList;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeLong(parcel, 1, uniqueNumber);
        SafeParcelWriter.writeTypedList(parcel, 2, profileTransferDataList, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
