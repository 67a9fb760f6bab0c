// Stand-in for a Play services internal interface (com.google.android.gms.internal.smartdevice.zzh,
// in no served artifact): the status callback that the direct-transfer services answer a call with.
package com.google.android.gms.internal.smartdevice;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public interface zzh extends IInterface {
    void zzb(Status status) throws RemoteException;
}
