// Stand-in for a Play services internal class (com.google.android.gms.internal.esim.zzal, in no
// served artifact): the call behind zzbl.endTransferSession:
// zzbj receives the status.
package com.google.android.gms.internal.esim;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.esim.EsimTransferEndSessionRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzal implements RemoteCall<zzd, TaskCompletionSource> {
    private final zzbl client;
    private final EsimTransferEndSessionRequest request;

    zzal(zzbl client, EsimTransferEndSessionRequest request) {
        this.client = client;
        this.request = request;
    }
    @Override
    public void accept(zzd gmsClient, TaskCompletionSource taskCompletionSource) throws RemoteException {
        ((zzk) gmsClient.getService()).zzf(new zzbj(client, taskCompletionSource), request);
    }
}
