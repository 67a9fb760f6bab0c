/*
 * One-shot notifier that tells a StartTransferSessionListener an unauthenticated session has
 * connected, then unregisters that listener.
 */
package com.google.android.gms.internal.esim;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.esim.StartTransferSessionListener;

final class zzav implements ListenerHolder.Notifier {
    final zzaw zza;

    public zzav(zzaw sessionListener) {
        this.zza = sessionListener;
    }

    @Override
    public final void notifyListener(Object listener) {
        ((StartTransferSessionListener) listener).unAuthenticatedSessionConnected();
        // Key 30410 is the method key zzbl registers startCancellableTransferSession with.
        // Unregistering under it here drops the listener after this first event.
        ListenerHolder.ListenerKey listenerKey = this.zza.zza.getListenerKey();
        if (listenerKey != null) {
            this.zza.zzb.doUnregisterEventListener(listenerKey, 30410);
        }
    }

    @Override
    public final void onNotifyListenerFailed() {
    }
}
