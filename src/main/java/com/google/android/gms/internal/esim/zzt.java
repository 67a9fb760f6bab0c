/*
 * Listener receiver for session start: transaction 1 carries no payload, so zza calls zzb without
 * reading the parcel, and any other code returns false.
 */
package com.google.android.gms.internal.esim;

import android.os.Parcel;
import android.os.RemoteException;

public abstract class zzt extends zzb implements zzu {
    public zzt() {
        super("com.google.android.gms.esim.internal.IStartTransferSessionListener");
    }

    @Override
    public final boolean zza(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 1) {
            zzb();
        } else {
            return false;
        }
        return true;
    }
}
