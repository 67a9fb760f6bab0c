// Stand-in for a Play services internal class (com.google.android.gms.internal.smartdevice.zza, in no
// served artifact): the base of the direct-transfer binder proxies. zza() starts a request parcel under the
// proxy's descriptor; zzb sends it and returns the reply, zzc sends it and checks the reply for an
// exception, zzd sends it one-way.
package com.google.android.gms.internal.smartdevice;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zza implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected zza(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    protected final Parcel zza() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    protected final Parcel zzb(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    protected final void zzc(int code, Parcel data) throws RemoteException {
        zzb(code, data).recycle();
    }

    protected final void zzd(int code, Parcel data) throws RemoteException {
        try {
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
