/*
 * Adapts a Status-based result callback to a Task. zzk and startDirectTransfer pass it into zzae
 * and zzad, and whichever method is invoked settles the wrapped TaskCompletionSource.
 */
package com.google.android.gms.internal.smartdevice;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzs implements BaseImplementation.ResultHolder {
    private final TaskCompletionSource zza;

    public zzs(TaskCompletionSource taskCompletionSource) {
        this.zza = taskCompletionSource;
    }

    @Override // com.google.android.gms.common.api.internal.BaseImplementation.ResultHolder
    public final void setFailedResult(Status status) {
        this.zza.setException(new ApiException(status));
    }

    @Override // com.google.android.gms.common.api.internal.BaseImplementation.ResultHolder
    public final void setResult(Object result) {
        // The result must be a Status; any other type fails this cast with ClassCastException.
        zza((Status) result);
    }

    // Completes the task with the outcome of the given status.
    public final void zza(Status status) {
        // A successful status gives the task a null result. Any other status makes the task fail
        // with an ApiException that carries it, the same outcome as setFailedResult.
        if (status.isSuccess()) {
            this.zza.setResult(null);
        } else {
            this.zza.setException(new ApiException(status));
        }
    }
}
