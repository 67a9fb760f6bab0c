/*
 * Proxy bound to the remote IEsimTransferCancellationSignal descriptor. Its single call, zze,
 * passes code 1 and zza()'s value to zzd.
 */
package com.google.android.gms.internal.esim;

import android.os.IBinder;
import android.os.RemoteException;

public final class zzi extends zza {
    public zzi(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.esim.internal.IEsimTransferCancellationSignal");
    }

    public final void zze() throws RemoteException {
        zzd(1, zza());
    }
}
