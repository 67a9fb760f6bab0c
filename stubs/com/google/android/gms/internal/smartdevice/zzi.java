// Stand-in for a Play services internal class (com.google.android.gms.internal.smartdevice.zzi, in
// no served artifact): the binder calls of the source direct-transfer service, written like zzj:
// 1 starts a transfer, 2 aborts it.
package com.google.android.gms.internal.smartdevice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.google.android.gms.smartdevice.d2d.internal.IDirectTransferListener;
import com.google.android.gms.smartdevice.directtransfer.DirectTransferConfigurations;

public final class zzi extends zza {
    public zzi(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.smartdevice.directtransfer.internal.ISourceDirectTransferService");
    }

    public final void zzd(zzh callback) throws RemoteException {
        Parcel parcel = zza();
        zzc.zzd(parcel, callback);
        zzc(2, parcel);
    }

    public final void zze(zzh callback, DirectTransferConfigurations directTransferConfigurations, ParcelFileDescriptor[] parcelFileDescriptorArr, IDirectTransferListener iDirectTransferListener) throws RemoteException {
        Parcel parcel = zza();
        zzc.zzd(parcel, callback);
        zzc.zzc(parcel, directTransferConfigurations);
        parcel.writeTypedArray(parcelFileDescriptorArr, 0);
        zzc.zzd(parcel, iDirectTransferListener);
        zzc(1, parcel);
    }
}
