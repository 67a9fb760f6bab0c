/*
 * Completion listener that stores its zzac and the fixed key target_direct_transfer. On completion
 * it hands that key and the finished task to the zzac's zza.
 */
package com.google.android.gms.internal.smartdevice;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class zzy implements OnCompleteListener {
    public final zzac zza;
    public final String zzb;

    public zzy(zzac client, String str) {
        this.zza = client;
        this.zzb = "target_direct_transfer";
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        this.zza.zza(this.zzb, task);
    }
}
