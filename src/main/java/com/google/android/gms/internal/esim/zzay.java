/*
 * Cancel listener that passes each zza() call on as cancel() on the EsimTransferCancellationSignal
 * given to its constructor.
 */
package com.google.android.gms.internal.esim;

import com.google.android.gms.esim.EsimTransferCancellationSignal;

final class zzay implements EsimTransferCancellationSignal.OnCancelListener {
    final EsimTransferCancellationSignal zza;

    public zzay(zzbl client, EsimTransferCancellationSignal cancellationSignal) {
        this.zza = cancellationSignal;
    }

    @Override
    public final void zza() {
        this.zza.cancel();
    }
}
