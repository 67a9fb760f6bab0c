// Stand-in for the eUICC/LPA message library class of the same name (the LPA app's SDK, held in
// the tree only in part): the members this app calls, carried across the Messenger link as a Parcelable.
package com.samsung.euicc.lib.message;

import android.os.Parcel;

/** Reply to SetServerAddressRequest. Success and error travel in the base Response. */
public class SetServerAddressResponse extends Response {
    public static final Creator<SetServerAddressResponse> CREATOR = new Creator<SetServerAddressResponse>() {
        public SetServerAddressResponse createFromParcel(Parcel parcel) {
            return new SetServerAddressResponse(parcel);
        }

        public SetServerAddressResponse[] newArray(int size) {
            return new SetServerAddressResponse[size];
        }
    };

    public SetServerAddressResponse() {
    }

    private SetServerAddressResponse(Parcel parcel) {
        super(parcel);
    }
}
