/*
 * Callback contract that zzj's zzk uses to deliver a status and the retrieved profile data.
 */
package com.google.android.gms.internal.esim;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.esim.ProfilesTransferData;

public interface zzq extends IInterface {
    void zzb(Status status, ProfilesTransferData profilesTransferData) throws RemoteException;
}
