// Stand-in for a Play services internal class (com.google.android.gms.internal.smartdevice.zzg, in
// no served artifact): the receiving end of zzh. Code 1 carries a Status, which goes to the result
// holder the callback was built with; any other code returns false.
package com.google.android.gms.internal.smartdevice;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;

public abstract class zzg extends zzb implements zzh {
    private final BaseImplementation.ResultHolder<Status> resultHolder;

    protected zzg(BaseImplementation.ResultHolder<Status> resultHolder) {
        super("com.google.android.gms.smartdevice.directtransfer.internal.IStatusCallback");
        this.resultHolder = resultHolder;
    }

    @Override
    public final void zzb(Status status) {
        resultHolder.setResult(status);
    }

    @Override
    protected final boolean zza(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return false;
        }
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        zzc.zzb(data);
        zzb(status);
        return true;
    }
}
