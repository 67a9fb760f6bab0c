/*
 * Source-side direct-transfer client. startDirectTransfer sends configurations, file descriptors
 * and a wrapped listener to the connected service, and abortDirectTransfer sends an abort through
 * zzk; both go through doWrite as TaskApiCalls. Every instance shares one static d2d.internal.zze,
 * zzb, and each call on it passes the fixed key source_direct_transfer. After a successful start,
 * a zzn listener calls back into zzb(String, Task), which registers a listener pair with that
 * shared object. After a qualifying failure, zzp reaches zze through zza.
 */
package com.google.android.gms.internal.smartdevice;

import android.content.Context;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.smartdevice.d2d.DirectTransferListener;
import com.google.android.gms.smartdevice.directtransfer.DirectTransferConfigurations;
import com.google.android.gms.smartdevice.directtransfer.SourceDirectTransferClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

public final class zzt extends GoogleApi implements SourceDirectTransferClient {
    /**
     * Obtained once, when the class loads, from zze.zzb() and shared by all clients; each call on
     * it passes this client and the source key.
     */
    private static final com.google.android.gms.smartdevice.d2d.internal.zze zzb = com.google.android.gms.smartdevice.d2d.internal.zze.zzb();
    private static final Api.ClientKey zzc = new Api.ClientKey();
    private static final Api.AbstractClientBuilder zzd = new zzo();
    /**
     * Public so that zzk can read it. zzo builds its zzag client, and zzc is its client key.
     */
    public static final Api zza = new Api("SmartDevice.directtransfer.SOURCE_DIRECT_TRANSFER_API", zzd, zzc);

    public zzt(Context context) {
        super(context, zza, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    /**
     * Static entry point for zzp. The sourceKey argument is not used, and the source key is always
     * passed on.
     */
    public static void zza(zzt client, String sourceKey) {
        client.zze("source_direct_transfer");
    }

    /**
     * The sourceKey argument is not used, so zzb always receives the source key.
     */
    private final void zze(String sourceKey) {
        zzb.zze(this, "source_direct_transfer");
    }

    @Override // com.google.android.gms.smartdevice.directtransfer.SourceDirectTransferClient
    public final Task<Void> abortDirectTransfer() {
        // The call on zzb runs here, before the abort is queued, so it happens whatever the remote
        // call later reports.
        zze("source_direct_transfer");
        TaskApiCall.Builder builderForTask = TaskApiCall.builder();
        builderForTask.run(zzk.zza);
        builderForTask.setFeatures(zze.zze);
        // This method key differs from the 20722 that startDirectTransfer uses.
        builderForTask.setMethodKey(20723);
        return doWrite(builderForTask.build());
    }

    @Override // com.google.android.gms.smartdevice.directtransfer.SourceDirectTransferClient
    public final Task<Void> startDirectTransfer(DirectTransferConfigurations directTransferConfigurations, ParcelFileDescriptor[] parcelFileDescriptorArr, DirectTransferListener directTransferListener) {
        TaskApiCall.Builder builderForTask = TaskApiCall.builder();
        // Runs when the call executes on a connected client. Results reach the task through zzs,
        // and the listener goes out wrapped first in a d2d.internal.zzc and then in a
        // d2d.internal.zzb stub built with the main looper.
        builderForTask.run((anyClient, source) -> {
            zzag client = (zzag) anyClient;
            TaskCompletionSource taskCompletionSource = (TaskCompletionSource) source;
            zzs resultHolder = new zzs(taskCompletionSource);
            com.google.android.gms.smartdevice.d2d.internal.zze transferManager = zzb;
            com.google.android.gms.smartdevice.d2d.internal.zzc listenerWrapper = new com.google.android.gms.smartdevice.d2d.internal.zzc(directTransferListener, this, transferManager, "source_direct_transfer");
            Looper mainLooper = Looper.getMainLooper();
            com.google.android.gms.smartdevice.d2d.internal.zzb listenerStub = new com.google.android.gms.smartdevice.d2d.internal.zzb(mainLooper, listenerWrapper);
            ((zzi) client.getService()).zze(new zzad(client, resultHolder), directTransferConfigurations, parcelFileDescriptorArr, listenerStub);
        });
        builderForTask.setFeatures(zze.zze);
        builderForTask.setMethodKey(20722);
        // addOnSuccessListener returns the same task, so the failure listener is also attached to
        // the doWrite task, and that task is what the caller receives. On success, if zzf on zzb
        // is true for the key, zzn runs when zzb.zze's task completes; otherwise zzn runs on an
        // already completed task.
        return doWrite(builderForTask.build()).addOnSuccessListener(result -> {
            com.google.android.gms.smartdevice.d2d.internal.zze transferManager = zzb;
            (transferManager.zzf("source_direct_transfer") ? transferManager.zze(this, "source_direct_transfer") : Tasks.forResult(null)).addOnCompleteListener(new zzn(this, "source_direct_transfer"));
        }).addOnFailureListener(new zzp(this));
    }

    /**
     * Called by zzn when the follow-up task completes, whether it succeeded or failed. If zzb
     * holds no ListenerHolder for this client and the source key, nothing is registered; otherwise
     * a zzq and zzr pair is handed to zzb.zzc.
     */
    public final void zzb(String sourceKey, Task task) {
        com.google.android.gms.smartdevice.d2d.internal.zze transferManager = zzb;
        ListenerHolder listenerHolder = transferManager.zza(this, "source_direct_transfer");
        if (listenerHolder == null) {
            return;
        }
        // A holder without a key stops here with a NullPointerException, before anything is passed
        // to zzc.
        ListenerHolder.ListenerKey key = (ListenerHolder.ListenerKey) Preconditions.checkNotNull(listenerHolder.getListenerKey(), "Key must not be null");
        transferManager.zzc(this, new zzq(this, listenerHolder), new zzr(this, key));
    }
}
