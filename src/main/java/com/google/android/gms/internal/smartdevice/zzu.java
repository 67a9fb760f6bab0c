/*
 * Target-side counterpart of zzk. It casts the client to zzak, wraps the task source in a
 * d2d.internal.zzf and calls zzd on the zzj proxy, which sends transaction code 2 carrying only a
 * zzai callback.
 */
package com.google.android.gms.internal.smartdevice;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class zzu implements RemoteCall {
    /**
     * One shared instance; the class has no fields.
     */
    public static final zzu zza = new zzu();

    private zzu() {
    }

    @Override // com.google.android.gms.common.api.internal.RemoteCall
    public final void accept(Object anyClient, Object source) throws RemoteException {
        zzak client = (zzak) anyClient;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) source;
        // Reads the target API so that its class is initialized.
        Api api = zzac.zza;
        com.google.android.gms.smartdevice.d2d.internal.zzf resultHolder = new com.google.android.gms.smartdevice.d2d.internal.zzf(taskCompletionSource);
        ((zzj) client.getService()).zzd(new zzai(client, resultHolder));
    }
}
