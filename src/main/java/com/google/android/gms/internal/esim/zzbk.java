/*
 * Callback that completes a String task. On a successful status the received string becomes the
 * result; otherwise the task fails with an ApiException from that status.
 */
package com.google.android.gms.internal.esim;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzbk extends zzl {
    final TaskCompletionSource zza;

    @Override
    public final void zzb(Status status, String result) {
        TaskUtil.setResultOrApiException(status, result, this.zza);
    }

    public zzbk(zzbl client, TaskCompletionSource taskCompletionSource) {
        this.zza = taskCompletionSource;
    }
}
