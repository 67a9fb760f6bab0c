/*
 * Receiving side of the availability check: transaction 1 is decoded into a status and a boolean
 * and passed to zzb.
 */
package com.google.android.gms.internal.esim;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class zzn extends zzb implements zzo {
    public zzn() {
        super("com.google.android.gms.esim.internal.IIsEsimTransferAvailableCallbacks");
    }

    @Override
    public final boolean zza(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only code 1 is handled; any other code returns false.
        if (code == 1) {
            Status status = (Status) zzc.zza(data, Status.CREATOR);
            // The flag is read after the status, in the order it was written.
            boolean available = zzc.zze(data);
            zzc.zzb(data);
            zzb(status, available);
        } else {
            return false;
        }
        return true;
    }
}
