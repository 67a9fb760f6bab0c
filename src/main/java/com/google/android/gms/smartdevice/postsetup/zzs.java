/*
 * Completes the stored task when a Bundle arrives through the zzf callback.
 */
package com.google.android.gms.smartdevice.postsetup;

import android.os.Bundle;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.smartdevice.zzal;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzs extends zzal {
    final TaskCompletionSource zza;
    
    public zzs(final PostSetupClient postSetupClient, final TaskCompletionSource taskCompletionSource) {
        this.zza = taskCompletionSource;
    }
    
    @Override
    public final void zzf(final Status status, final Bundle bundle) {
        // On a successful status the task gets the bundle as its result; otherwise it fails with
        // an ApiException built from the status.
        TaskUtil.setResultOrApiException(status, bundle, this.zza);
    }
}
