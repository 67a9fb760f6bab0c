/*
 * Builds the Api.Client for the target side, as the counterpart of zzo. It hands the context,
 * looper, settings and both connection callbacks to a new zzak.
 */
package com.google.android.gms.internal.smartdevice;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

final class zzz extends Api.AbstractClientBuilder {
    public zzz() {
    }

    @Override // com.google.android.gms.common.api.Api.AbstractClientBuilder
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object apiOptions, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        // Options other than NoOptions fail this cast with ClassCastException.
        Api.ApiOptions.NoOptions noOptions = (Api.ApiOptions.NoOptions) apiOptions;
        return new zzak(context, looper, clientSettings, connectionCallbacks, onConnectionFailedListener);
    }
}
