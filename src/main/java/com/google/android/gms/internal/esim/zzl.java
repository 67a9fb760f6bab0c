/*
 * Receiving side of the QR-code deep link callback: zza decodes transaction 1 into a status and a
 * URL string and passes them to zzb, which a subclass supplies.
 */
package com.google.android.gms.internal.esim;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class zzl extends zzb implements zzm {
    public zzl() {
        super("com.google.android.gms.esim.internal.IGetQrCodeDeepLinkUrlCallbacks");
    }

    @Override
    public final boolean zza(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Any code other than 1 returns false without reading the parcel.
        if (code == 1) {
            Status status = (Status) zzc.zza(data, Status.CREATOR);
            // The string is read after the status, matching the sender's write order.
            String deepLinkUrl = data.readString();
            zzc.zzb(data);
            zzb(status, deepLinkUrl);
        } else {
            return false;
        }
        return true;
    }
}
