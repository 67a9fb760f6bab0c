// Stand-in for a Play services internal class (com.google.android.gms.internal.esim.zzah, in no
// served artifact): the registration behind
// zzbl.startCancellableTransferSession: zzat receives the status, zzaw posts the connected event;
// the caller's cancellation signal, when given, cancels through the signal the service hands back.
package com.google.android.gms.internal.esim;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.esim.EsimTransferCancellationSignal;
import com.google.android.gms.esim.EsimTransferStartSessionRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzah implements RemoteCall<zzd, TaskCompletionSource> {
    private final zzbl client;
    private final EsimTransferCancellationSignal cancellationSignal;
    private final EsimTransferStartSessionRequest request;
    private final ListenerHolder holder;

    zzah(zzbl client, EsimTransferCancellationSignal cancellationSignal, EsimTransferStartSessionRequest request, ListenerHolder holder) {
        this.client = client;
        this.cancellationSignal = cancellationSignal;
        this.request = request;
        this.holder = holder;
    }

    static void cancelThrough(EsimTransferCancellationSignal signal, zzi remoteSignal) {
        if (signal == null || remoteSignal == null) {
            return;
        }
        signal.setOnCancelListener(() -> {
            try {
                remoteSignal.zze();
            } catch (RemoteException e) {
                // The service is gone, so there is nothing left to cancel.
            }
        });
    }
    @Override
    public void accept(zzd gmsClient, TaskCompletionSource taskCompletionSource) throws RemoteException {
        zzi remoteSignal = ((zzk) gmsClient.getService()).zzo(new zzat(client, taskCompletionSource), request, new zzaw(client, holder));
        cancelThrough(cancellationSignal, remoteSignal);
    }
}
