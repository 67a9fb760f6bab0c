// Stand-in for a Play services internal class (com.google.android.gms.internal.smartdevice.zzal):
// the callback through which the post-setup service answers. Each answer does nothing until a
// subclass (zzm ... zzt) overrides the one it waits for.
package com.google.android.gms.internal.smartdevice;

import android.os.Bundle;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.smartdevice.postsetup.ConnectionHint;
import com.google.android.gms.smartdevice.postsetup.HandshakeData;
import com.google.android.gms.smartdevice.postsetup.PostSetupAuthData;

public abstract class zzal {
    public void zza(Status status, ConnectionHint connectionHint) {
    }

    public void zzb(Status status, HandshakeData handshakeData) {
    }

    public void zzc(Status status, PostSetupAuthData postSetupAuthData) {
    }

    public void zzd(Status status, HandshakeData handshakeData) {
    }

    public void zze(Status status, HandshakeData handshakeData) {
    }

    public void zzf(Status status, Bundle bundle) {
    }

    public void zzg(Status status) {
    }
}
