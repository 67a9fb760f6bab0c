// Stand-in for a Play services internal class (com.google.android.gms.internal.smartdevice.zzak, in
// no served artifact): the connection of the target direct-transfer
// client (built by zzz), handing out the service proxy zzj. Play services is a host
// this build does not carry, so until its service is bound the client is not connected.
package com.google.android.gms.internal.smartdevice;

import android.content.Context;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class zzak extends GmsClient<zzj> {
    public zzak(Context context, Looper looper, ClientSettings clientSettings, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 0, clientSettings, connectionCallbacks, connectionFailedListener);
    }

    @Override
    protected zzj createServiceInterface(IBinder binder) {
        return binder == null ? null : new zzj(binder);
    }

    @Override
    protected String getServiceDescriptor() {
        return "com.google.android.gms.smartdevice.directtransfer.internal.ITargetDirectTransferService";
    }

    @Override
    protected String getStartServiceAction() {
        return "com.google.android.gms.smartdevice.directtransfer.TARGET_START";
    }
}
