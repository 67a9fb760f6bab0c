/*
 * Client builder that creates this API's zzap client from the context, looper, client settings and
 * the two connection listeners.
 */
package com.google.android.gms.smartdevice.postsetup;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.smartdevice.zzap;

final class zzl extends Api.AbstractClientBuilder {

    public zzl() {
    }

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object apiOptions, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // The options are expected to be NoOptions; a non-null options object of any other type
        // fails this cast with ClassCastException.
        Api.ApiOptions.NoOptions options = (Api.ApiOptions.NoOptions) apiOptions;
        return new zzap(context, looper, clientSettings, connectionCallbacks, connectionFailedListener);
    }
}
