/*
 * Verification callback whose two events each become a notifier posted through the same listener
 * holder. zzc carries a credential via zzba, and zzb carries the allowed flag via zzaz.
 */
package com.google.android.gms.internal.esim;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.esim.ProfileTransferCredential;

final class zzbb extends zzz {
    final ListenerHolder zza;
    final zzbl zzb;

    public zzbb(zzbl client, ListenerHolder holder) {
        this.zzb = client;
        this.zza = holder;
    }

    @Override
    public final void zzc(ProfileTransferCredential credential) {
        this.zza.notifyListener(new zzba(this, credential));
    }

    @Override
    public final void zzb(boolean isTransferAllowed) {
        this.zza.notifyListener(new zzaz(this, isTransferAllowed));
    }
}
