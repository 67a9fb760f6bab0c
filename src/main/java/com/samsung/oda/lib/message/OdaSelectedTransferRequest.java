/*
 * Request that carries one OdaDeviceInfo for the old device and expects an
 * OdaSelectedTransferResponse. The device info is written after the OdaRequest fields and read
 * back in the same order. isValidRequest passes whenever that device info is non-null.
 */
package com.samsung.oda.lib.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.samsung.oda.lib.message.data.OdaDeviceInfo;

public class OdaSelectedTransferRequest extends OdaRequest {

    public static final Parcelable.Creator<OdaSelectedTransferRequest> CREATOR
            = new Parcelable.Creator<OdaSelectedTransferRequest>() {
        public OdaSelectedTransferRequest createFromParcel(Parcel in) {
            return new OdaSelectedTransferRequest(in);
        }

        public OdaSelectedTransferRequest[] newArray(int size) {
            return new OdaSelectedTransferRequest[size];
        }
    };

    private OdaDeviceInfo mOldDeviceInfo;

    public OdaSelectedTransferRequest(Context context, final OdaDeviceInfo oldDeviceInfo) {
        super(context);

        mOldDeviceInfo = oldDeviceInfo;

        // The response class is fixed here, so every request built from a Context expects
        // OdaSelectedTransferResponse.
        super.setResponseClass(OdaSelectedTransferResponse.class);
    }

    private OdaSelectedTransferRequest(Parcel in) {
        super(in);

        // The OdaDeviceInfo class loader lets readParcelable resolve the class name that
        // writeParcelable recorded.
        mOldDeviceInfo = in.readParcelable(
                OdaDeviceInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeParcelable(mOldDeviceInfo, flags);
    }

    public boolean isValidRequest() {
        // OldDeviceInfo CHECK
        if (mOldDeviceInfo == null) {
            // A null device info is the only failing case; any non-null value passes.
            Log.e(TAG, "OldDeviceInfo is null");
            return false;
        }

        return true;
    }

    public OdaDeviceInfo getOldDeviceInfo() {
        return mOldDeviceInfo;
    }
}
