// Stand-in for a Play services internal class (com.google.android.gms.internal.esim.zze, in no
// served artifact): the receiving end of the activate-service callback (zzf). Code 1 carries a Status;
// any other code returns false.
package com.google.android.gms.internal.esim;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class zze extends zzb implements zzf {
    public zze() {
        super("com.google.android.gms.esim.internal.IActivateServiceCallbacks");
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
