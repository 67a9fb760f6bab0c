// Stand-in for a Play services internal class (com.google.android.gms.smartdevice.d2d.internal.zzf,
// in no served artifact): links a target direct-transfer call's status to its task, like the
// source side's zzs: success sets a null result, any other status fails with an ApiException.
package com.google.android.gms.smartdevice.d2d.internal;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class zzf implements BaseImplementation.ResultHolder<Status> {
    private final TaskCompletionSource<Void> taskCompletionSource;

    public zzf(TaskCompletionSource<Void> taskCompletionSource) {
        this.taskCompletionSource = taskCompletionSource;
    }

    @Override
    public void setFailedResult(Status status) {
        taskCompletionSource.setException(new ApiException(status));
    }

    @Override
    public void setResult(Status status) {
        if (status.isSuccess()) {
            taskCompletionSource.setResult(null);
        } else {
            taskCompletionSource.setException(new ApiException(status));
        }
    }
}
