/*
 * Completes the stored task from the zzg callback, which reports only a Status.
 */
package com.google.android.gms.smartdevice.postsetup;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.smartdevice.zzal;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzt extends zzal {
    final TaskCompletionSource zza;
    
    public zzt(final PostSetupClient postSetupClient, final TaskCompletionSource completionSource) {
        this.zza = completionSource;
    }
    
    @Override
    public final void zzg(final Status status) {
        // A successful status completes the task with no result object; any other status fails it
        // with an ApiException built from that status.
        TaskUtil.setResultOrApiException(status, this.zza);
    }
}
