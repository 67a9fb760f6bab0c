/*
 * Binder callback interface whose single method receives the service's result Status.
 */
package com.google.android.gms.internal.esim;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public interface zzf extends IInterface {
    void zzb(Status status) throws RemoteException;
}
