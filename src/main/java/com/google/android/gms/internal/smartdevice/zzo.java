/*
 * Builds the Api.Client for the source direct-transfer API, and zzt registers it as its Api's
 * builder. It hands the context, looper, settings and both connection callbacks to a new zzag and
 * takes no options.
 */
package com.google.android.gms.internal.smartdevice;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

final class zzo extends Api.AbstractClientBuilder {
    public zzo() {
    }

    @Override // com.google.android.gms.common.api.Api.AbstractClientBuilder
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        // Options other than NoOptions fail this cast with ClassCastException; zzt passes
        // NO_OPTIONS.
        Api.ApiOptions.NoOptions noOptions = (Api.ApiOptions.NoOptions) options;
        return new zzag(context, looper, clientSettings, connectionCallbacks, onConnectionFailedListener);
    }
}
