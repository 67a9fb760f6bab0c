// Stand-in for a Play services internal class (com.google.android.gms.internal.esim.zzac, in no
// served artifact): the registration behind
// zzbl.retrieveProfileTransferCredentialWithVerification: zzax receives the status, zzbb posts the
// verification events to the listener holder.
package com.google.android.gms.internal.esim;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.esim.ProfileTransferData;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzac implements RemoteCall<zzd, TaskCompletionSource> {
    private final zzbl client;
    private final ProfileTransferData profileTransferData;
    private final ListenerHolder holder;

    zzac(zzbl client, ProfileTransferData profileTransferData, ListenerHolder holder) {
        this.client = client;
        this.profileTransferData = profileTransferData;
        this.holder = holder;
    }
    @Override
    public void accept(zzd gmsClient, TaskCompletionSource taskCompletionSource) throws RemoteException {
        ((zzk) gmsClient.getService()).zzj(new zzax(client, taskCompletionSource), profileTransferData, new zzbb(client, holder));
    }
}
