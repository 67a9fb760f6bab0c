/*
 * Notifier that tells VerifiedTransferCredentialCallbacks whether a verified transfer is allowed,
 * and unregisters the listener only when it is not.
 */
package com.google.android.gms.internal.esim;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.esim.VerifiedTransferCredentialCallbacks;

final class zzaz implements ListenerHolder.Notifier {
    final zzbb zzb;
    final boolean zza;

    public zzaz(zzbb verifiedCallback, boolean isTransferAllowed) {
        this.zzb = verifiedCallback;
        this.zza = isTransferAllowed;
    }

    @Override
    public final void notifyListener(Object listener) {
        ((VerifiedTransferCredentialCallbacks) listener).onVerifiedTransfer(this.zza);
        ListenerHolder.ListenerKey listenerKey = this.zzb.zza.getListenerKey();
        if (listenerKey != null) {
            // The listener stays registered while the transfer is allowed
            if (this.zza) {
                return;
            }
            // 30411 is the method key zzbl registers retrieveCancellableProfileTransferCredential
            // under. Example: false reports the refusal and ends the registration, while true
            // keeps it, so a credential delivered later through zzba still reaches the listener.
            this.zzb.zzb.doUnregisterEventListener(listenerKey, 30411);
        }
    }

    @Override
    public final void onNotifyListenerFailed() {
    }
}
