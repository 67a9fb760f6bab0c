/*
 * Callback contract that receives a status and a profile transfer credential from zzj's zzi.
 */
package com.google.android.gms.internal.esim;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.esim.ProfileTransferCredential;

public interface zzy extends IInterface {
    void zzb(Status status, ProfileTransferCredential profileTransferCredential) throws RemoteException;
}
