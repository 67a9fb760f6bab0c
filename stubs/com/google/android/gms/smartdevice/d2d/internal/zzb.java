// Stand-in for a Play services internal class (com.google.android.gms.smartdevice.d2d.internal.zzb,
// in no served artifact): the binder end of IDirectTransferListener that the service is handed,
// bound to the looper the events are to reach the wrapped listener (zzc) on.
package com.google.android.gms.smartdevice.d2d.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

public final class zzb extends Binder implements IDirectTransferListener {
    final Looper looper;
    final zzc listener;

    public zzb(Looper looper, zzc listener) {
        this.looper = looper;
        this.listener = listener;
        attachInterface(this, "com.google.android.gms.smartdevice.d2d.internal.IDirectTransferListener");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
