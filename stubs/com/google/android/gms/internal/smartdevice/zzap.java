// Stand-in for a Play services internal class (com.google.android.gms.internal.smartdevice.zzap):
// the client connection to the post-setup service, which hands out the service it is bound to.
// Play services is a host this build does not carry, so a client without a service is not connected.
package com.google.android.gms.internal.smartdevice;

import android.os.DeadObjectException;

public class zzap {
    private final zzao service;

    public zzap(zzao service) {
        this.service = service;
    }

    public zzao getService() throws DeadObjectException {
        if (service == null) {
            throw new DeadObjectException();
        }
        return service;
    }
}
