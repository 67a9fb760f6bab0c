/*
 * Builds a Request with no fields of its own that registers CancelProfileDownloadResponse as its
 * reply class and marks itself non-blocking. Only the base Request state crosses the Parcel, both
 * when writing and when reading.
 */
package com.samsung.euicc.lib.message;

import android.content.Context;
import android.os.Parcel;

public class CancelProfileDownloadRequest extends Request {

    public static final Creator<CancelProfileDownloadRequest> CREATOR = new Creator<CancelProfileDownloadRequest>() {
        public CancelProfileDownloadRequest createFromParcel(Parcel parcel) {
            return new CancelProfileDownloadRequest(parcel);
        }

        public CancelProfileDownloadRequest[] newArray(int size) {
            return new CancelProfileDownloadRequest[size];
        }
    };

    private CancelProfileDownloadRequest(Parcel parcel) {
        super(parcel);
    }

    public CancelProfileDownloadRequest(Context context) {
        super(context);
        super.setResponseClass(CancelProfileDownloadResponse.class);
        // Clears the inherited blocking flag after super(context) has run. The parcel constructor
        // does not touch this field and leaves it to whatever the base Request restores.
        mIsBlockingRequest = false;
    }

    public int describeContents() {
        return 0;
    }

    @Override // com.samsung.euicc.lib.message.Request, android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }
}
