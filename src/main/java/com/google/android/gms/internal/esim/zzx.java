/*
 * Receiving side of the transfer credential result: transaction 1 is decoded into a status and a
 * ProfileTransferCredential, each read through its CREATOR, and both go to zzb. This is the
 * callback type that zzj's zzi sends along with the profile data.
 */
package com.google.android.gms.internal.esim;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.esim.ProfileTransferCredential;

public abstract class zzx extends zzb implements zzy {
    public zzx() {
        super("com.google.android.gms.esim.internal.ITransferCredentialsCallbacks");
    }

    @Override
    public final boolean zza(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Any other code returns false without reading the parcel.
        if (code == 1) {
            Status status = (Status) zzc.zza(data, Status.CREATOR);
            // The credential is read second because the sender writes the status first.
            ProfileTransferCredential profileTransferCredential = (ProfileTransferCredential) zzc.zza(data, ProfileTransferCredential.CREATOR);
            zzc.zzb(data);
            zzb(status, profileTransferCredential);
        } else {
            return false;
        }
        return true;
    }
}
