// Stand-in for a Play services internal class (com.google.android.gms.internal.esim.zzaf, in no
// served artifact): the registration behind
// zzbl.retrieveCancellableProfileTransferCredential: like zzac, and the caller's cancellation
// signal, when given, cancels the request through the signal the service hands back.
package com.google.android.gms.internal.esim;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.esim.EsimTransferCancellationSignal;
import com.google.android.gms.esim.ProfileTransferData;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzaf implements RemoteCall<zzd, TaskCompletionSource> {
    private final zzbl client;
    private final EsimTransferCancellationSignal cancellationSignal;
    private final ProfileTransferData profileTransferData;
    private final ListenerHolder holder;

    zzaf(zzbl client, EsimTransferCancellationSignal cancellationSignal, ProfileTransferData profileTransferData, ListenerHolder holder) {
        this.client = client;
        this.cancellationSignal = cancellationSignal;
        this.profileTransferData = profileTransferData;
        this.holder = holder;
    }
    @Override
    public void accept(zzd gmsClient, TaskCompletionSource taskCompletionSource) throws RemoteException {
        zzi remoteSignal = ((zzk) gmsClient.getService()).zzn(new zzax(client, taskCompletionSource), profileTransferData, new zzbb(client, holder));
        zzah.cancelThrough(cancellationSignal, remoteSignal);
    }
}
