/*
 * Callback contract that receives a status and whether eSIM transfer is available.
 */
package com.google.android.gms.internal.esim;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public interface zzo extends IInterface {
    void zzb(Status status, boolean available) throws RemoteException;
}
