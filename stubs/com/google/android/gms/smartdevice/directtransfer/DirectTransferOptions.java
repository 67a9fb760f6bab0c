// Stand-in for Play services' com.google.android.gms.smartdevice.directtransfer.DirectTransferOptions (not in
// any served artifact): the options a direct-transfer call hands the service. No caller sets or
// reads a field, so it is written as an empty safe-parcelable object.
package com.google.android.gms.smartdevice.directtransfer;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class DirectTransferOptions extends AbstractSafeParcelable {
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
    }
}
