/*
 * Client-side proxy for the remote eSIM transfer service, wrapping one IBinder under the
 * descriptor passed to the superclass. Each method takes a fresh parcel from zza(), writes its
 * callback first and then its other arguments, and sends it under a fixed transaction code. Most
 * methods send through zzc(code, parcel) and return nothing, so results can come back only through
 * the callback objects passed in. zzn and zzo instead call zzb, which returns a reply parcel; they
 * read a binder from it and return it as a zzi cancellation signal, or null if none came back.
 */
package com.google.android.gms.internal.esim;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.IStatusCallback;
import com.google.android.gms.esim.EsimTransferEndSessionRequest;
import com.google.android.gms.esim.EsimTransferStartSessionRequest;
import com.google.android.gms.esim.ProfileTransferData;
import com.google.android.gms.esim.SyncProfileCredentialRequest;

public final class zzj extends zza implements zzk {
    public zzj(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.esim.internal.IEsimTransferService");
    }

    @Override
    public final void zze(zzf callback, int i, ProfileTransferData profileTransferData) throws RemoteException {
        Parcel parcel = zza();
        zzc.zzd(parcel, callback);
        parcel.writeInt(i);
        zzc.zzc(parcel, profileTransferData);
        zzc(3, parcel);
    }

    @Override
    public final void zzf(zzh callback, EsimTransferEndSessionRequest esimTransferEndSessionRequest) throws RemoteException {
        Parcel parcel = zza();
        zzc.zzd(parcel, callback);
        zzc.zzc(parcel, esimTransferEndSessionRequest);
        // Transaction 7 ends a session and reads no reply.
        zzc(7, parcel);
    }

    @Override
    public final void zzg(zzm callback) throws RemoteException {
        Parcel parcel = zza();
        zzc.zzd(parcel, callback);
        zzc(8, parcel);
    }

    @Override
    public final void zzh(zzo callback, int i) throws RemoteException {
        Parcel parcel = zza();
        zzc.zzd(parcel, callback);
        parcel.writeInt(i);
        zzc(12, parcel);
    }

    @Override
    public final void zzi(zzy callback, ProfileTransferData profileTransferData) throws RemoteException {
        Parcel parcel = zza();
        zzc.zzd(parcel, callback);
        zzc.zzc(parcel, profileTransferData);
        zzc(2, parcel);
    }

    @Override
    public final void zzj(IStatusCallback statusCallback, ProfileTransferData profileTransferData, zzaa credentialCallback) throws RemoteException {
        Parcel parcel = zza();
        zzc.zzd(parcel, statusCallback);
        zzc.zzc(parcel, profileTransferData);
        zzc.zzd(parcel, credentialCallback);
        zzc(9, parcel);
    }

    @Override
    public final zzi zzn(IStatusCallback statusCallback, ProfileTransferData profileTransferData, zzaa credentialCallback) throws RemoteException {
        Parcel parcel = zza();
        zzc.zzd(parcel, statusCallback);
        zzc.zzc(parcel, profileTransferData);
        zzc.zzd(parcel, credentialCallback);
        // Transaction 11 is the only call here, besides zzo's transaction 10, that reads a reply.
        Parcel reply = zzb(11, parcel);
        IBinder readStrongBinder = reply.readStrongBinder();
        zzi cancellationSignalProxy = null;
        // A null binder leaves the result null, so callers must handle a missing cancellation
        // signal.
        if (readStrongBinder != null) {
            // Use the local implementation when the binder lives in this process.
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.esim.internal.IEsimTransferCancellationSignal");
            // For a binder in another process, queryLocalInterface gives null, which fails the
            // instanceof test and leads to a new zzi wrapper.
            cancellationSignalProxy = queryLocalInterface instanceof zzi ?
            (zzi) queryLocalInterface : new zzi(readStrongBinder);
        }
        // The reply is recycled only after the binder has been read from it.
        reply.recycle();
        return cancellationSignalProxy;
    }

    @Override
    public final void zzk(zzq callback) throws RemoteException {
        Parcel parcel = zza();
        zzc.zzd(parcel, callback);
        zzc(1, parcel);
    }

    @Override
    public final void zzl(zzs callback, EsimTransferStartSessionRequest esimTransferStartSessionRequest) throws RemoteException {
        Parcel parcel = zza();
        zzc.zzd(parcel, callback);
        zzc.zzc(parcel, esimTransferStartSessionRequest);
        zzc(6, parcel);
    }

    @Override
    public final void zzm(zzw callback, SyncProfileCredentialRequest syncProfileCredentialRequest) throws RemoteException {
        Parcel parcel = zza();
        zzc.zzd(parcel, callback);
        zzc.zzc(parcel, syncProfileCredentialRequest);
        zzc(4, parcel);
    }

    @Override
    public final zzi zzo(zzs callback, EsimTransferStartSessionRequest esimTransferStartSessionRequest, zzu listener) throws RemoteException {
        Parcel parcel = zza();
        zzc.zzd(parcel, callback);
        zzc.zzc(parcel, esimTransferStartSessionRequest);
        zzc.zzd(parcel, listener);
        Parcel reply = zzb(10, parcel);
        IBinder readStrongBinder = reply.readStrongBinder();
        zzi cancellationSignalProxy = null;
        if (readStrongBinder != null) {
            // Use the local implementation when the binder lives in this process.
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.esim.internal.IEsimTransferCancellationSignal");
            cancellationSignalProxy = queryLocalInterface instanceof zzi ?
            (zzi) queryLocalInterface : new zzi(readStrongBinder);
        }
        reply.recycle();
        return cancellationSignalProxy;
    }
}
