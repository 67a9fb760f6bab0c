/*
 * Status callback for a Void task: a successful Status completes it with a null result, and any
 * other Status fails it with an ApiException.
 */
package com.google.android.gms.internal.esim;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzbj extends zzg {
    final TaskCompletionSource zza;

    @Override
    public final void zzb(Status status) {
        TaskUtil.setResultOrApiException(status, this.zza);
    }

    public zzbj(zzbl client, TaskCompletionSource taskCompletionSource) {
        this.zza = taskCompletionSource;
    }
}
