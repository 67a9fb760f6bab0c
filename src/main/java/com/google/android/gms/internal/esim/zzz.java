/*
 * Receiving side for verified transfer credentials, passed as the credentialCallback in zzj's zzj
 * and zzn. Unlike the other receivers here, it handles two codes: one sends a boolean to zzb, the
 * other sends a credential to zzc.
 */
package com.google.android.gms.internal.esim;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.esim.ProfileTransferCredential;

public abstract class zzz extends zzb implements zzaa {
    public zzz() {
        super("com.google.android.gms.esim.internal.IVerifiedTransferCredentialCallbacks");
    }

    @Override
    public final boolean zza(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Code 1 carries a boolean result, code 2 a transfer credential.
        if (code != 1) {
            // Codes other than 1 and 2 return false without reading the parcel.
            if (code != 2) {
                return false;
            }
            ProfileTransferCredential profileTransferCredential = (ProfileTransferCredential) zzc.zza(data, ProfileTransferCredential.CREATOR);
            zzc.zzb(data);
            zzc(profileTransferCredential);
        } else {
            // This payload has no status, only the boolean.
            boolean result = zzc.zze(data);
            zzc.zzb(data);
            zzb(result);
        }
        return true;
    }
}
