// Stand-in for a Play services internal class (com.google.android.gms.internal.smartdevice.zzag, in
// no served artifact): the connection of the source direct-transfer
// client (built by zzo), handing out the service proxy zzi. Play services is a host
// this build does not carry, so until its service is bound the client is not connected.
package com.google.android.gms.internal.smartdevice;

import android.content.Context;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class zzag extends GmsClient<zzi> {
    public zzag(Context context, Looper looper, ClientSettings clientSettings, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 0, clientSettings, connectionCallbacks, connectionFailedListener);
    }

    @Override
    protected zzi createServiceInterface(IBinder binder) {
        return binder == null ? null : new zzi(binder);
    }

    @Override
    protected String getServiceDescriptor() {
        return "com.google.android.gms.smartdevice.directtransfer.internal.ISourceDirectTransferService";
    }

    @Override
    protected String getStartServiceAction() {
        return "com.google.android.gms.smartdevice.directtransfer.SOURCE_START";
    }
}
