/*
 * Service callback that completes a Task with a HandshakeData. TaskUtil.setResultOrApiException
 * sets the data as the result when the status is successful, and otherwise fails the task with an
 * ApiException built from the status.
 */
package com.google.android.gms.smartdevice.postsetup;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.smartdevice.zzal;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzn extends zzal {
    final TaskCompletionSource zza;

    public zzn(PostSetupClient client, TaskCompletionSource taskCompletionSource) {
        this.zza = taskCompletionSource;
    }

    @Override
    public final void zzb(Status status, HandshakeData handshakeData) {
        TaskUtil.setResultOrApiException(status, handshakeData, this.zza);
    }
}
