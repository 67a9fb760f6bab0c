/*
 * Remote call that sends the stored HandshakeData to the service through zzao.zzj. accept casts
 * the connected client to zzap and fetches its zzao service. It then hands over a zzq callback
 * built from the client and the task's completion source.
 */
package com.google.android.gms.smartdevice.postsetup;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.smartdevice.zzao;
import com.google.android.gms.internal.smartdevice.zzap;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class zze implements RemoteCall {
    public final PostSetupClient zza;
    public final HandshakeData zzb;

    public zze(PostSetupClient client, HandshakeData handshakeData) {
        this.zza = client;
        this.zzb = handshakeData;
    }

    @Override
    public final void accept(Object baseGmsClient, Object taskCompletionSource) throws RemoteException {
        zzap gmsClient = (zzap) baseGmsClient;
        zzao service = (zzao) gmsClient.getService();
        zzq callback = new zzq(this.zza, (TaskCompletionSource) taskCompletionSource);
        // The handshake is passed exactly as stored at construction, with no null check here.
        service.zzj(callback, this.zzb);
    }
}
