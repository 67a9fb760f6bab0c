// Stand-in for a Play services internal class (com.google.android.gms.internal.esim.zzan, in no
// served artifact): the call behind zzbl.activateService:
// hands the profile and its subscription to the bound service; zzbg receives the status.
package com.google.android.gms.internal.esim;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.esim.ProfileTransferData;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzan implements RemoteCall<zzd, TaskCompletionSource> {
    private final zzbl client;
    private final int subId;
    private final ProfileTransferData profileTransferData;

    zzan(zzbl client, int subId, ProfileTransferData profileTransferData) {
        this.client = client;
        this.subId = subId;
        this.profileTransferData = profileTransferData;
    }
    @Override
    public void accept(zzd gmsClient, TaskCompletionSource taskCompletionSource) throws RemoteException {
        ((zzk) gmsClient.getService()).zze(new zzbg(client, taskCompletionSource), subId, profileTransferData);
    }
}
