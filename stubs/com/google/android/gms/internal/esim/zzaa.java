// Stand-in for a Play services internal interface (com.google.android.gms.internal.esim.zzaa, in no
// served artifact): the verified-transfer callback zzz receives (code 1: allowed flag, code 2:
// the credential).
package com.google.android.gms.internal.esim;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.esim.ProfileTransferCredential;

public interface zzaa extends IInterface {
    void zzb(boolean isTransferAllowed) throws RemoteException;

    void zzc(ProfileTransferCredential credential) throws RemoteException;
}
