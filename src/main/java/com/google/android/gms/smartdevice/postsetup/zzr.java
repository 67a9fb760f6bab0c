/*
 * Completes the stored task when post-setup auth data arrives through the zzc callback.
 */
package com.google.android.gms.smartdevice.postsetup;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.smartdevice.zzal;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzr extends zzal {
    final TaskCompletionSource zza;
    
    public zzr(final PostSetupClient postSetupClient, final TaskCompletionSource completionSource) {
        this.zza = completionSource;
    }
    
    @Override
    public final void zzc(final Status status, final PostSetupAuthData postSetupAuthData) {
        // On a successful status the task gets postSetupAuthData as its result; otherwise it fails
        // with an ApiException built from the status.
        TaskUtil.setResultOrApiException(status, postSetupAuthData, this.zza);
    }
}
