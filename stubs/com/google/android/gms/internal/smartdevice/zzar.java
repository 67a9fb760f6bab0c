// Stand-in for a Play services internal class (com.google.android.gms.internal.smartdevice.zzar):
// the base of the post-setup data classes, a FastJsonResponse that is also parcelable. Its fields
// are all typed Fields, so no field is read or set by name.
package com.google.android.gms.internal.smartdevice;

import android.os.Parcelable;

import com.google.android.gms.common.server.response.FastJsonResponse;

public abstract class zzar extends FastJsonResponse implements Parcelable {
    @Override
    protected Object getValueObject(String key) {
        return null;
    }

    @Override
    protected boolean isPrimitiveFieldSet(String key) {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
