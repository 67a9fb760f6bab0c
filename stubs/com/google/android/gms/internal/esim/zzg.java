// Stand-in for a Play services internal class (com.google.android.gms.internal.esim.zzg, in no
// served artifact): the receiving end of the end-session callback (zzh). Code 1 carries a Status;
// any other code returns false.
package com.google.android.gms.internal.esim;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class zzg extends zzb implements zzh {
    public zzg() {
        super("com.google.android.gms.esim.internal.IEndTransferSessionCallbacks");
    }

    @Override
    public final boolean zza(int i, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        if (i != 1) {
            return false;
        }
        Status status = (Status) zzc.zza(parcel, Status.CREATOR);
        zzc.zzb(parcel);
        zzb(status);
        return true;
    }
}
