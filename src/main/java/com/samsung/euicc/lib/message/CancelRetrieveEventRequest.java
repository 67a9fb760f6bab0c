/*
 * Builds a Request with no fields of its own that registers CancelRetrieveEventResponse as its
 * reply class and marks itself non-blocking. Only the base Request state is written to and read
 * from the Parcel.
 */
package com.samsung.euicc.lib.message;

import android.content.Context;
import android.os.Parcel;

public class CancelRetrieveEventRequest extends Request {

    public static final Creator<CancelRetrieveEventRequest> CREATOR = new Creator<CancelRetrieveEventRequest>() {
        public CancelRetrieveEventRequest createFromParcel(Parcel parcel) {
            return new CancelRetrieveEventRequest(parcel);
        }

        public CancelRetrieveEventRequest[] newArray(int size) {
            return new CancelRetrieveEventRequest[size];
        }
    };

    private CancelRetrieveEventRequest(Parcel parcel) {
        super(parcel);
    }

    public CancelRetrieveEventRequest(Context context) {
        super(context);
        super.setResponseClass(CancelRetrieveEventResponse.class);
        // Clears the inherited blocking flag, which is set only on this path. The parcel
        // constructor leaves the field to the base Request.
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
