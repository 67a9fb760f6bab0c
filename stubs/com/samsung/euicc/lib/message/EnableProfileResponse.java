// Stand-in for the eUICC/LPA message library class of the same name (the LPA app's SDK, held in
// the tree only in part): the members this app calls, carried across the Messenger link as a Parcelable.
package com.samsung.euicc.lib.message;

import android.os.Parcel;

/** Reply to EnableProfileRequest. Success and error travel in the base Response. */
public class EnableProfileResponse extends Response {
    public static final Creator<EnableProfileResponse> CREATOR = new Creator<EnableProfileResponse>() {
        public EnableProfileResponse createFromParcel(Parcel parcel) {
            return new EnableProfileResponse(parcel);
        }

        public EnableProfileResponse[] newArray(int size) {
            return new EnableProfileResponse[size];
        }
    };

    public EnableProfileResponse() {
    }

    private EnableProfileResponse(Parcel parcel) {
        super(parcel);
    }
}
