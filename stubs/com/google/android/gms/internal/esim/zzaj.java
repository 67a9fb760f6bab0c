// Stand-in for a Play services internal class (com.google.android.gms.internal.esim.zzaj, in no
// served artifact): the call behind zzbl.syncProfileCredential:
// zzbh receives the status.
package com.google.android.gms.internal.esim;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.esim.SyncProfileCredentialRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzaj implements RemoteCall<zzd, TaskCompletionSource> {
    private final zzbl client;
    private final SyncProfileCredentialRequest request;

    zzaj(zzbl client, SyncProfileCredentialRequest request) {
        this.client = client;
        this.request = request;
    }
    @Override
    public void accept(zzd gmsClient, TaskCompletionSource taskCompletionSource) throws RemoteException {
        ((zzk) gmsClient.getService()).zzm(new zzbh(client, taskCompletionSource), request);
    }
}
