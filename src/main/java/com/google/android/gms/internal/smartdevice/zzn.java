package com.google.android.gms.internal.smartdevice;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * When the task completes, hands it to zzb on the source client.
 */
public final class zzn implements OnCompleteListener {
    public final zzt zza;
    public final String zzb;

    public zzn(zzt client, String sourceKey) {
        this.zza = client;
        // The sourceKey argument is not used, so the key is always source_direct_transfer.
        this.zzb = "source_direct_transfer";
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        this.zza.zzb(this.zzb, task);
    }
}
