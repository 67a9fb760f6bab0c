/*
 * Declares the eleven calls that the zzj proxy sends to the eSIM transfer service. Every method
 * takes its callback or status callback as the first argument and may throw RemoteException. zzo
 * and zzn return a zzi cancellation signal; the rest return nothing.
 */
package com.google.android.gms.internal.esim;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.IStatusCallback;
import com.google.android.gms.esim.EsimTransferEndSessionRequest;
import com.google.android.gms.esim.EsimTransferStartSessionRequest;
import com.google.android.gms.esim.ProfileTransferData;
import com.google.android.gms.esim.SyncProfileCredentialRequest;

public interface zzk extends IInterface {
    void zzk(zzq callback) throws RemoteException;
    
    void zzi(zzy callback, ProfileTransferData profileTransferData) throws RemoteException;
    
    void zze(zzf callback, int i, ProfileTransferData profileTransferData) throws RemoteException;
    
    void zzm(zzw callback, SyncProfileCredentialRequest syncProfileCredentialRequest) throws RemoteException;
    
    void zzl(zzs callback, EsimTransferStartSessionRequest esimTransferStartSessionRequest) throws RemoteException;
    
    void zzf(zzh callback, EsimTransferEndSessionRequest esimTransferEndSessionRequest) throws RemoteException;
    
    void zzg(zzm callback) throws RemoteException;
    
    /**
     * zzj and zzn share these parameters; only zzn hands back a signal.
     */
    void zzj(IStatusCallback statusCallback, ProfileTransferData profileTransferData, zzaa credentialCallback) throws RemoteException;
    
    zzi zzo(zzs callback, EsimTransferStartSessionRequest esimTransferStartSessionRequest, zzu listener) throws RemoteException;
    
    void zzh(zzo callback, int i) throws RemoteException;
    
    /**
     * May return null when the service replies without a binder.
     */
    zzi zzn(IStatusCallback statusCallback, ProfileTransferData profileTransferData, zzaa credentialCallback) throws RemoteException;
}
