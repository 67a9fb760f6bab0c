/*
 * Remote call that asks the smart-device service for a ConnectionHint through zzao.zzd. accept
 * casts the connected client to zzap and takes its zzao service. It passes a zzm callback, which
 * later completes the task with the hint or with an ApiException.
 */
package com.google.android.gms.smartdevice.postsetup;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.smartdevice.zzao;
import com.google.android.gms.internal.smartdevice.zzap;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class zzd implements RemoteCall {
    public final PostSetupClient zza;

    public zzd(PostSetupClient client) {
        this.zza = client;
    }

    @Override
    public final void accept(Object baseGmsClient, Object taskCompletionSource) throws RemoteException {
        zzap gmsClient = (zzap) baseGmsClient;
        zzao service = (zzao) gmsClient.getService();
        zzm callback = new zzm(this.zza, (TaskCompletionSource) taskCompletionSource);
        service.zzd(callback);
    }
}
