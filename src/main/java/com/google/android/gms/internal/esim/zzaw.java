/*
 * Session callback that hands each zzb() event to the listener holder, which runs zzav for it. zzb
 * keeps the client so zzav can unregister.
 */
package com.google.android.gms.internal.esim;

import com.google.android.gms.common.api.internal.ListenerHolder;

final class zzaw extends zzt {
    final ListenerHolder zza;
    final zzbl zzb;

    public zzaw(zzbl client, ListenerHolder holder) {
        this.zzb = client;
        this.zza = holder;
    }

    @Override
    public final void zzb() {
        this.zza.notifyListener(new zzav(this));
    }
}
