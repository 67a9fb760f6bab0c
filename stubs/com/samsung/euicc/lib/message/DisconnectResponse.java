// Stand-in for the eUICC/LPA message library class of the same name (the LPA app's SDK, held in
// the tree only in part): the members this app calls, carried across the Messenger link as a Parcelable.
package com.samsung.euicc.lib.message;

import android.os.Parcel;

/** Reply to DisconnectRequest. Success and error travel in the base Response. */
public class DisconnectResponse extends Response {
    public static final Creator<DisconnectResponse> CREATOR = new Creator<DisconnectResponse>() {
        public DisconnectResponse createFromParcel(Parcel parcel) {
            return new DisconnectResponse(parcel);
        }

        public DisconnectResponse[] newArray(int size) {
            return new DisconnectResponse[size];
        }
    };

    public DisconnectResponse() {
    }

    private DisconnectResponse(Parcel parcel) {
        super(parcel);
    }
}
