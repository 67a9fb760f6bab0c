/*
 * Completes the stored task when handshake data arrives through the zzd callback.
 */
package com.google.android.gms.smartdevice.postsetup;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.smartdevice.zzal;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzp extends zzal {
    final TaskCompletionSource zza;
    
    public zzp(final PostSetupClient postSetupClient, final TaskCompletionSource completionSource) {
        this.zza = completionSource;
    }
    
    @Override
    public final void zzd(final Status status, final HandshakeData handshakeData) {
        // On a successful status the task gets handshakeData as its result; otherwise it fails
        // with an ApiException built from the status.
        TaskUtil.setResultOrApiException(status, handshakeData, this.zza);
    }
}
