/*
 * Status-only callback used by zzj's zzm when syncing a profile credential.
 */
package com.google.android.gms.internal.esim;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public interface zzw extends IInterface {
    void zzb(Status status) throws RemoteException;
}
