// Stand-in for Play services' com.google.android.gms.esim.EsimTransferStartSessionRequest (not in
// any served artifact): the request that starts a transfer session, with the fields
// EsimTransferStartSessionRequestCreator reads (ids 1 to 4), written under the same ids.
package com.google.android.gms.esim;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class EsimTransferStartSessionRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<EsimTransferStartSessionRequest> CREATOR = new EsimTransferStartSessionRequestCreator();

    private final int uid;
    private final int processId;
    private final String sourceOSName;
    private final String baseVersion;

    public EsimTransferStartSessionRequest(int uid, int processId, String sourceOSName, String baseVersion) {
        this.uid = uid;
        this.processId = processId;
        this.sourceOSName = sourceOSName;
        this.baseVersion = baseVersion;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, uid);
        SafeParcelWriter.writeInt(parcel, 2, processId);
        SafeParcelWriter.writeString(parcel, 3, sourceOSName, false);
        SafeParcelWriter.writeString(parcel, 4, baseVersion, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
