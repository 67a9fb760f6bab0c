// Stand-in for Play services' com.google.android.gms.esim.EsimTransferEndSessionRequest (not in any
// served artifact): the request that ends a transfer session. No caller sets or reads a field, so
// it is written as an empty safe-parcelable object.
package com.google.android.gms.esim;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class EsimTransferEndSessionRequest extends AbstractSafeParcelable {
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
    }
}
