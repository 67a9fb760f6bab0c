/*
 * Registration half of the listener pair that zzt.zzb hands to zzc on the shared zzb; it carries
 * the ListenerHolder found for the source key.
 */
package com.google.android.gms.internal.smartdevice;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RegisterListenerMethod;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzq extends RegisterListenerMethod {
    public zzq(zzt transferClient, ListenerHolder listenerHolder) {
        super(listenerHolder);
    }

    @Override // com.google.android.gms.common.api.internal.RegisterListenerMethod
    public final void registerListener(Api.AnyClient anyClient, TaskCompletionSource taskCompletionSource) throws RemoteException {
        zzag client = (zzag) anyClient;
        // The task completes at once with a null result, and no call reaches the service.
        taskCompletionSource.setResult(null);
    }
}
