// Stand-in for a Play services internal class (com.google.android.gms.internal.esim.zzak, in no
// served artifact): the call behind zzbl.retrieveProfilesTransferData:
// the bound service answers the profiles through zzbe.
package com.google.android.gms.internal.esim;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzak implements RemoteCall<zzd, TaskCompletionSource> {
    private final zzbl client;

    zzak(zzbl client) {
        this.client = client;
    }
    @Override
    public void accept(zzd gmsClient, TaskCompletionSource taskCompletionSource) throws RemoteException {
        ((zzk) gmsClient.getService()).zzk(new zzbe(client, taskCompletionSource));
    }
}
