// Stand-in for a Play services internal class (com.google.android.gms.internal.esim.zzab, in no
// served artifact): the call behind zzbl.getQrCodeDeepLinkUrl:
// the bound service answers the deep-link URL through zzbk.
package com.google.android.gms.internal.esim;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzab implements RemoteCall<zzd, TaskCompletionSource> {
    private final zzbl client;

    zzab(zzbl client) {
        this.client = client;
    }
    @Override
    public void accept(zzd gmsClient, TaskCompletionSource taskCompletionSource) throws RemoteException {
        ((zzk) gmsClient.getService()).zzg(new zzbk(client, taskCompletionSource));
    }
}
