/*
 * Callback that completes a ProfilesTransferData task. On a successful status the received data
 * becomes the task result; otherwise the task fails with an ApiException built from that status.
 */
package com.google.android.gms.internal.esim;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.esim.ProfilesTransferData;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzbe extends zzp {
    final TaskCompletionSource zza;

    @Override
    public final void zzb(Status status, ProfilesTransferData result) {
        TaskUtil.setResultOrApiException(status, result, this.zza);
    }

    public zzbe(zzbl client, TaskCompletionSource taskCompletionSource) {
        this.zza = taskCompletionSource;
    }
}
