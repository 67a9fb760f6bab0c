/*
 * Status-only callback that zzj passes to both zzl and zzo when starting a transfer session.
 */
package com.google.android.gms.internal.esim;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public interface zzs extends IInterface {
    void zzb(Status status) throws RemoteException;
}
