/*
 * GmsClient for the eSIM transfer service. It binds using the start action and descriptor it
 * reports, declares the eSIM transfer features, and requires a service APK version of at least
 * 17895000. Once bound, createServiceInterface turns the binder into a zzk interface.
 */
package com.google.android.gms.internal.esim;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class zzd extends GmsClient {
    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        zzk esimTransferService;
        // A null binder yields a null interface instead of a wrapper.
        if (iBinder == null) {
            esimTransferService = null;
        } else {
            // Uses the same descriptor that getServiceDescriptor returns, so a service object in
            // the same process is found under it.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.esim.internal.IEsimTransferService");
            // A local object found in this process is returned as it is, and any other binder is
            // wrapped in zzj.
            if (queryLocalInterface instanceof zzk) {
                esimTransferService = (zzk) queryLocalInterface;
            } else {
                esimTransferService = new zzj(iBinder);
            }
        }
        return esimTransferService;
    }

    @Override
    public final Feature[] getApiFeatures() {
        return com.google.android.gms.esim.TransferFeatures.features;
    }

    @Override
    public final int getMinApkVersion() {
        return 17895000;
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.esim.internal.IEsimTransferService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.esim.service.START";
    }

    @Override
    public final boolean getUseDynamicLookup() {
        return true;
    }

    @Override
    public final boolean usesClientTelemetry() {
        return true;
    }

    public zzd(Context context, Looper looper, ClientSettings clientSettings, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener onConnectionFailedListener) {
        super(context, looper, 333, clientSettings, connectionCallbacks, onConnectionFailedListener);
    }
}
