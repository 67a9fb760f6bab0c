// Stand-in for a Play services internal class (com.google.android.gms.internal.smartdevice.zzac, in
// no served artifact): the target direct-transfer client, with the members zzu and zzy use: its Api
// (built by zzz) and zza, which registers the listener held for the target transfer once its start
// call completed, like the source client's zzt.zzb.
package com.google.android.gms.internal.smartdevice;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RegisterListenerMethod;
import com.google.android.gms.common.api.internal.UnregisterListenerMethod;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class zzac extends GoogleApi {
    private static final com.google.android.gms.smartdevice.d2d.internal.zze zzb = com.google.android.gms.smartdevice.d2d.internal.zze.zzb();
    private static final Api.ClientKey zzc = new Api.ClientKey();
    private static final Api.AbstractClientBuilder zzd = new zzz();
    public static final Api zza = new Api("SmartDevice.directtransfer.TARGET_DIRECT_TRANSFER_API", zzd, zzc);

    public zzac(Context context) {
        super(context, zza, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    public final void zza(String str, Task task) {
        ListenerHolder listenerHolder = zzb.zza(this, "target_direct_transfer");
        if (listenerHolder == null) {
            return;
        }
        zzb.zzc(this, new RegisterListenerMethod(listenerHolder) {
            @Override
            protected void registerListener(Api.AnyClient client, TaskCompletionSource source) {
                source.setResult(null);
            }
        }, new UnregisterListenerMethod(listenerHolder.getListenerKey()) {
            @Override
            protected void unregisterListener(Api.AnyClient client, TaskCompletionSource source) {
                source.setResult(true);
            }
        });
    }
}
