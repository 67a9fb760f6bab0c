/*
 * No-argument listener contract passed to zzj's zzo.
 */
package com.google.android.gms.internal.esim;

import android.os.IInterface;
import android.os.RemoteException;

public interface zzu extends IInterface {
    void zzb() throws RemoteException;
}
