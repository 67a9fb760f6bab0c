// Stand-in for a Play services internal interface (com.google.android.gms.internal.smartdevice.zzao):
// the post-setup service's requests, each answered through a zzal callback.
package com.google.android.gms.internal.smartdevice;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.smartdevice.postsetup.HandshakeData;

public interface zzao extends IInterface {
    void zzd(zzal callback) throws RemoteException;

    void zze(zzal callback) throws RemoteException;

    void zzf(zzal callback, HandshakeData handshakeData) throws RemoteException;

    void zzg(zzal callback, HandshakeData handshakeData) throws RemoteException;

    void zzh(zzal callback) throws RemoteException;

    void zzi(zzal callback, HandshakeData handshakeData) throws RemoteException;

    void zzj(zzal callback, HandshakeData handshakeData) throws RemoteException;

    void zzk(zzal callback) throws RemoteException;
}
