/*
 * Binder proxy for the target direct-transfer service, built over the given IBinder and the
 * interface descriptor passed to the base class. Each method gets a Parcel from zza(), writes its
 * arguments and hands the Parcel to zzc with a method code. zzu uses zzd, which sends code 2.
 */
package com.google.android.gms.internal.smartdevice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.google.android.gms.smartdevice.d2d.internal.IDirectTransferListener;
import com.google.android.gms.smartdevice.directtransfer.DirectTransferOptions;

public final class zzj extends zza {
    public zzj(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.smartdevice.directtransfer.internal.ITargetDirectTransferService");
    }

    public final void zzd(zzh callback) throws RemoteException {
        Parcel parcel = zza();
        zzc.zzd(parcel, callback);
        zzc(2, parcel);
    }

    public final void zze(zzh callback, DirectTransferOptions directTransferOptions, ParcelFileDescriptor[] parcelFileDescriptorArr, IDirectTransferListener iDirectTransferListener) throws RemoteException {
        Parcel parcel = zza();
        // A Parcel is read back in the order it was written, so the receiving side gets the
        // callback, then the options, then the descriptor array, then the listener.
        zzc.zzd(parcel, callback);
        zzc.zzc(parcel, directTransferOptions);
        parcel.writeTypedArray(parcelFileDescriptorArr, 0);
        zzc.zzd(parcel, iDirectTransferListener);
        zzc(1, parcel);
    }
}
