/*
 * Receiving side of profile retrieval: transaction 1 carries a status and a ProfilesTransferData,
 * each read through its CREATOR and then passed to zzb, which a subclass supplies.
 */
package com.google.android.gms.internal.esim;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.esim.ProfilesTransferData;

public abstract class zzp extends zzb implements zzq {
    public zzp() {
        super("com.google.android.gms.esim.internal.IRetrieveProfilesCallbacks");
    }

    @Override
    public final boolean zza(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only code 1 is handled; any other code returns false and leaves the parcel unread.
        if (code == 1) {
            Status status = (Status) zzc.zza(data, Status.CREATOR);
            ProfilesTransferData profilesTransferData = (ProfilesTransferData) zzc.zza(data, ProfilesTransferData.CREATOR);
            zzc.zzb(data);
            zzb(status, profilesTransferData);
        } else {
            return false;
        }
        return true;
    }
}
