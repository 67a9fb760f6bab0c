/*
 * Callback contract for a status plus a deep link URL, which the annotation allows to be null.
 */
package com.google.android.gms.internal.esim;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import javax.annotation.Nullable;

public interface zzm extends IInterface {
    void zzb(Status status, @Nullable String deepLinkUrl) throws RemoteException;
}
