// Stand-in for a Play services internal class (com.google.android.gms.internal.smartdevice.zzap):
// the client connection to the post-setup service, built by postsetup.zzl, which hands out the
// service it is bound to. Play services is a host this build does not carry: the service is taken
// only from a binder in this process, and a client without a service is not connected
// (getService throws DeadObjectException).
package com.google.android.gms.internal.smartdevice;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public class zzap extends GmsClient<zzao> {
    private static final String DESCRIPTOR = "com.google.android.gms.smartdevice.postsetup.internal.IPostSetupService";

    public zzap(Context context, Looper looper, ClientSettings clientSettings, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 0, clientSettings, connectionCallbacks, connectionFailedListener);
    }

    @Override
    protected zzao createServiceInterface(IBinder binder) {
        IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof zzao ? (zzao) local : null;
    }

    @Override
    protected String getServiceDescriptor() {
        return DESCRIPTOR;
    }

    @Override
    protected String getStartServiceAction() {
        return "com.google.android.gms.smartdevice.postsetup.START";
    }
}
