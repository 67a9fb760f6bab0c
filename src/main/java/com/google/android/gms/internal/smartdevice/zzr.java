/*
 * Unregistration half of the pair built in zzt.zzb. It is identified by the key of the same
 * ListenerHolder that zzq carries.
 */
package com.google.android.gms.internal.smartdevice;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.UnregisterListenerMethod;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzr extends UnregisterListenerMethod {
    public zzr(zzt transferClient, ListenerHolder.ListenerKey listenerKey) {
        super(listenerKey);
    }

    @Override // com.google.android.gms.common.api.internal.UnregisterListenerMethod
    public final void unregisterListener(Api.AnyClient anyClient, TaskCompletionSource taskCompletionSource) throws RemoteException {
        zzag client = (zzag) anyClient;
        // Reports success by completing the task with true at once, without any call to the
        // service.
        taskCompletionSource.setResult(true);
    }
}
