// Stand-in for a Play services internal class (com.google.android.gms.internal.esim.zzao, in no
// served artifact): the call behind zzbl.startTransferSession:
// zzbi receives the status.
package com.google.android.gms.internal.esim;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.esim.EsimTransferStartSessionRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzao implements RemoteCall<zzd, TaskCompletionSource> {
    private final zzbl client;
    private final EsimTransferStartSessionRequest request;

    zzao(zzbl client, EsimTransferStartSessionRequest request) {
        this.client = client;
        this.request = request;
    }
    @Override
    public void accept(zzd gmsClient, TaskCompletionSource taskCompletionSource) throws RemoteException {
        ((zzk) gmsClient.getService()).zzl(new zzbi(client, taskCompletionSource), request);
    }
}
