// Stand-in for a Play services internal class (com.google.android.gms.smartdevice.d2d.internal.zzc,
// in no served artifact): the wrapper of the caller's DirectTransferListener for one transfer. It
// has the keeper (zze) hold the listener under the transfer's key, so that the client registers it
// once the transfer has started.
package com.google.android.gms.smartdevice.d2d.internal;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.smartdevice.d2d.DirectTransferListener;

public final class zzc {
    final ListenerHolder<DirectTransferListener> holder;

    public zzc(DirectTransferListener listener, GoogleApi client, zze keeper, String key) {
        this.holder = keeper.zzd(client, key, listener);
    }
}
