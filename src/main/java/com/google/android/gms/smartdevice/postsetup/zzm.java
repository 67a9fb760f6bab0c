/*
 * Service callback that completes a Task with a ConnectionHint. TaskUtil.setResultOrApiException
 * sets the hint as the result when the status is successful, and otherwise fails the task with an
 * ApiException built from the status.
 */
package com.google.android.gms.smartdevice.postsetup;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.smartdevice.zzal;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzm extends zzal {
    final TaskCompletionSource zza;

    public zzm(PostSetupClient client, TaskCompletionSource taskCompletionSource) {
        this.zza = taskCompletionSource;
    }

    @Override
    public final void zza(Status status, ConnectionHint connectionHint) {
        TaskUtil.setResultOrApiException(status, connectionHint, this.zza);
    }
}
