/*
 * Status-and-flag callback that completes a Boolean task. A successful status sets the boxed value
 * as the result, and any other status fails the task with an ApiException.
 */
package com.google.android.gms.internal.esim;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzbc extends zzn {
    final TaskCompletionSource zza;

    @Override
    public final void zzb(Status status, boolean value) {
        TaskUtil.setResultOrApiException(status, Boolean.valueOf(value), this.zza);
    }

    public zzbc(zzbl client, TaskCompletionSource taskCompletionSource) {
        this.zza = taskCompletionSource;
    }
}
