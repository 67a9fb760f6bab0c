/*
 * Failure listener that startDirectTransfer attaches to its remote call. For a qualifying failure
 * it calls zzt.zza, which passes the source key to zze on zzt's shared static zzb.
 */
package com.google.android.gms.internal.smartdevice;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;

final class zzp implements OnFailureListener {
    final zzt zza;

    public zzp(zzt client) {
        this.zza = client;
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public final void onFailure(Exception exc) {
        // Ends the transfer unless the failure carries status code 10561.
        if (!(exc instanceof ApiException) || ((ApiException) exc).getStatusCode() != 10561) {
            zzt.zza(this.zza, "source_direct_transfer");
        }
    }
}
