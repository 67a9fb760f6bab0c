/*
 * Notifier that delivers a ProfileTransferCredential to VerifiedTransferCredentialCallbacks and
 * then unregisters the listener, so the credential is the last event it gets.
 */
package com.google.android.gms.internal.esim;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.esim.ProfileTransferCredential;
import com.google.android.gms.esim.VerifiedTransferCredentialCallbacks;

final class zzba implements ListenerHolder.Notifier {
    final zzbb zzb;
    final ProfileTransferCredential zza;

    public zzba(zzbb verifiedCallback, ProfileTransferCredential credential) {
        this.zzb = verifiedCallback;
        this.zza = credential;
    }

    @Override
    public final void notifyListener(Object listener) {
        ((VerifiedTransferCredentialCallbacks) listener).onVerifiedTransferCredential(this.zza);
        ListenerHolder.ListenerKey listenerKey = this.zzb.zza.getListenerKey();
        if (listenerKey != null) {
            // Uses the same key 30411 as zzaz, the one zzbl registers
            // retrieveCancellableProfileTransferCredential under. Unlike in zzaz, this removal
            // does not depend on any flag.
            this.zzb.zzb.doUnregisterEventListener(listenerKey, 30411);
        }
    }

    @Override
    public final void onNotifyListenerFailed() {
    }
}
