/*
 * Base binder stub for incoming calls: it registers itself under the given interface descriptor
 * and routes each transaction to zza, checking the descriptor for ordinary call codes.
 */
package com.google.android.gms.internal.esim;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zzb extends Binder implements IInterface {
    @Override
    public final IBinder asBinder() {
        return this;
    }

    /**
     * Subclasses must override this to decode their calls, since the base version throws a
     * NullPointerException.
     */
    public boolean zza(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        throw null;
    }

    public zzb(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above the last call transaction are system transactions handled by Binder
        if (code > 16777215) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Throws SecurityException when the caller wrote a different descriptor, so zza only
            // sees ordinary calls meant for this interface.
            data.enforceInterface(getInterfaceDescriptor());
        }
        // System codes that Binder did not handle also reach zza, without a descriptor check.
        return zza(code, data, reply, flags);
    }
}
