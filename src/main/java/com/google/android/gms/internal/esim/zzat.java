/*
 * Status callback that completes a Void task: TaskUtil sets a null result when the status is
 * successful, and fails the task with an ApiException otherwise.
 */
package com.google.android.gms.internal.esim;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzat extends zzr {
    final TaskCompletionSource zza;

    @Override
    public final void zzb(Status status) {
        TaskUtil.setResultOrApiException(status, this.zza);
    }

    public zzat(zzbl client, TaskCompletionSource taskCompletionSource) {
        this.zza = taskCompletionSource;
    }
}
