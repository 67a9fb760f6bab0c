// Stand-in for a Play services internal class (com.google.android.gms.internal.esim.zzai, in no
// served artifact): the unregister step of a zzbl listener registration. The service keeps no
// registration of its own, so removing the holder is all there is: the task completes with true.
package com.google.android.gms.internal.esim;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzai implements RemoteCall<zzd, TaskCompletionSource<Boolean>> {
    static final zzai zza = new zzai();

    private zzai() {
    }

    @Override
    public void accept(zzd gmsClient, TaskCompletionSource<Boolean> taskCompletionSource) {
        taskCompletionSource.setResult(true);
    }
}
