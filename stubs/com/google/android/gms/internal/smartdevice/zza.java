// Stand-in for a Play services internal class (com.google.android.gms.internal.smartdevice.zza, in no
// served artifact): the base of the direct-transfer binder proxies, handed on to the served base of Play
// services' binder proxies (play-services-basement's internal.common.zza), whose zza() starts a
// request parcel under the proxy's descriptor. zzb sends it and returns the reply, zzc sends it and
// checks the reply for an exception, zzd sends it one-way.
package com.google.android.gms.internal.smartdevice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class zza extends com.google.android.gms.internal.common.zza {
    protected zza(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }

    protected final Parcel zzb(int code, Parcel data) throws RemoteException {
        return zzB(code, data);
    }

    protected final void zzc(int code, Parcel data) throws RemoteException {
        zzC(code, data);
    }

    protected final void zzd(int code, Parcel data) throws RemoteException {
        zzD(code, data);
    }
}
