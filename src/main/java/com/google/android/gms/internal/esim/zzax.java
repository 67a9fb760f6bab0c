/*
 * Binder status callback that completes a Void task from the Status it receives. A successful
 * status sets a null result, and any other status fails the task with an ApiException.
 */
package com.google.android.gms.internal.esim;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.IStatusCallback;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzax extends IStatusCallback.Stub {
    final TaskCompletionSource zza;

    @Override
    public final void onResult(Status status) {
        TaskUtil.setResultOrApiException(status, this.zza);
    }

    public zzax(zzbl client, TaskCompletionSource taskCompletionSource) {
        this.zza = taskCompletionSource;
    }
}
