// Stand-in for the eUICC/LPA message library class of the same name (the LPA app's SDK, held in
// the tree only in part): the members this app calls, carried across the Messenger link as a Parcelable.
package com.samsung.euicc.lib.message;

import android.os.Parcel;

/** Reply to CancelRetrieveEventRequest. Success and error travel in the base Response. */
public class CancelRetrieveEventResponse extends Response {
    public static final Creator<CancelRetrieveEventResponse> CREATOR = new Creator<CancelRetrieveEventResponse>() {
        public CancelRetrieveEventResponse createFromParcel(Parcel parcel) {
            return new CancelRetrieveEventResponse(parcel);
        }

        public CancelRetrieveEventResponse[] newArray(int size) {
            return new CancelRetrieveEventResponse[size];
        }
    };

    public CancelRetrieveEventResponse() {
    }

    private CancelRetrieveEventResponse(Parcel parcel) {
        super(parcel);
    }
}
