// Stand-in for a Play services internal class (com.google.android.gms.internal.esim.zzam, in no
// served artifact): the call behind
// zzbl.retrieveProfileTransferCredential: zzbf receives the credential.
package com.google.android.gms.internal.esim;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.esim.ProfileTransferData;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzam implements RemoteCall<zzd, TaskCompletionSource> {
    private final zzbl client;
    private final ProfileTransferData profileTransferData;

    zzam(zzbl client, ProfileTransferData profileTransferData) {
        this.client = client;
        this.profileTransferData = profileTransferData;
    }
    @Override
    public void accept(zzd gmsClient, TaskCompletionSource taskCompletionSource) throws RemoteException {
        ((zzk) gmsClient.getService()).zzi(new zzbf(client, taskCompletionSource), profileTransferData);
    }
}
