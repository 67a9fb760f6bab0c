/*
 * Remote call that zzt.abortDirectTransfer runs. It wraps the task source in a zzs, so a Status
 * given to that zzs settles the caller's task, and it calls zzd on the connected zzag's service
 * with a zzae callback.
 */
package com.google.android.gms.internal.smartdevice;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class zzk implements RemoteCall {
    public static final zzk zza = new zzk();

    private zzk() {
    }

    @Override // com.google.android.gms.common.api.internal.RemoteCall
    public final void accept(Object anyClient, Object source) throws RemoteException {
        zzag client = (zzag) anyClient;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) source;
        // Reads the source API so that its class is initialized.
        Api api = zzt.zza;
        zzs resultHolder = new zzs(taskCompletionSource);
        ((zzi) client.getService()).zzd(new zzae(client, resultHolder));
    }
}
