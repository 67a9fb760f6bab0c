// Stand-in for Play services' com.google.android.gms.esim.ProfileTransferMetaData (not in any served
// artifact): the transfer metadata of one profile, with ProfileTransferMetaDataCreator's fields in
// its order. getTransferFailureType() reads the error code (id 3).
package com.google.android.gms.esim;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ProfileTransferMetaData extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ProfileTransferMetaData> CREATOR = new ProfileTransferMetaDataCreator();

    private final int errorExtendedCode;
    private final String downloadedOsVersion;
    private final int errorCode;
    private final String diagnosticsMessage;
    private final String targetERefId;
    private final long downloadedTimeStamp;
    private final String targetRefId;
    private final String transferredDeviceImei;
    private final long deactivatedTimeStamp;
    private final String targetSourcePlatform;
    private final String version;

    public ProfileTransferMetaData(int errorExtendedCode, String downloadedOsVersion, int errorCode,
            String diagnosticsMessage, String targetERefId, long downloadedTimeStamp, String targetRefId,
            String transferredDeviceImei, long deactivatedTimeStamp, String targetSourcePlatform, String version) {
        this.errorExtendedCode = errorExtendedCode;
        this.downloadedOsVersion = downloadedOsVersion;
        this.errorCode = errorCode;
        this.diagnosticsMessage = diagnosticsMessage;
        this.targetERefId = targetERefId;
        this.downloadedTimeStamp = downloadedTimeStamp;
        this.targetRefId = targetRefId;
        this.transferredDeviceImei = transferredDeviceImei;
        this.deactivatedTimeStamp = deactivatedTimeStamp;
        this.targetSourcePlatform = targetSourcePlatform;
        this.version = version;
    }

    public int getTransferFailureType() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ProfileTransferMetaData: [error " + errorCode + ":" + errorExtendedCode + "]";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, errorExtendedCode);
        SafeParcelWriter.writeString(parcel, 2, downloadedOsVersion, false);
        SafeParcelWriter.writeInt(parcel, 3, errorCode);
        SafeParcelWriter.writeString(parcel, 4, diagnosticsMessage, false);
        SafeParcelWriter.writeString(parcel, 5, targetERefId, false);
        SafeParcelWriter.writeLong(parcel, 6, downloadedTimeStamp);
        SafeParcelWriter.writeString(parcel, 7, targetRefId, false);
        SafeParcelWriter.writeString(parcel, 8, transferredDeviceImei, false);
        SafeParcelWriter.writeLong(parcel, 9, deactivatedTimeStamp);
        SafeParcelWriter.writeString(parcel, 10, targetSourcePlatform, false);
        SafeParcelWriter.writeString(parcel, 11, version, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
