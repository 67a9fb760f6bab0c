/*
 * Remote call with no payload that invokes zzao.zzh. accept casts the connected client to zzap,
 * takes its zzao service, and passes a zzt callback built from the client and the task's
 * completion source.
 */
package com.google.android.gms.smartdevice.postsetup;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.smartdevice.zzao;
import com.google.android.gms.internal.smartdevice.zzap;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class zzg implements RemoteCall {
    public final PostSetupClient zza;

    public zzg(PostSetupClient client) {
        this.zza = client;
    }

    @Override
    public final void accept(Object baseGmsClient, Object taskCompletionSource) throws RemoteException {
        zzap gmsClient = (zzap) baseGmsClient;
        zzao service = (zzao) gmsClient.getService();
        zzt callback = new zzt(this.zza, (TaskCompletionSource) taskCompletionSource);
        service.zzh(callback);
    }
}
