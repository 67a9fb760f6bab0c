// Stand-in for a Play services internal class (com.google.android.gms.internal.esim.zzae, in no
// served artifact): the call behind zzbl.isEsimTransferAvailable:
// asks the bound service about one subscription; zzbc receives the answer.
package com.google.android.gms.internal.esim;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzae implements RemoteCall<zzd, TaskCompletionSource> {
    private final zzbl client;
    private final int subId;

    zzae(zzbl client, int subId) {
        this.client = client;
        this.subId = subId;
    }
    @Override
    public void accept(zzd gmsClient, TaskCompletionSource taskCompletionSource) throws RemoteException {
        ((zzk) gmsClient.getService()).zzh(new zzbc(client, taskCompletionSource), subId);
    }
}
