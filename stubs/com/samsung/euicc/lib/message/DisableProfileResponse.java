// Stand-in for the eUICC/LPA message library class of the same name (the LPA app's SDK, held in
// the tree only in part): the members this app calls, carried across the Messenger link as a Parcelable.
package com.samsung.euicc.lib.message;

import android.os.Parcel;

/** Reply to DisableProfileRequest. Success and error travel in the base Response. */
public class DisableProfileResponse extends Response {
    public static final Creator<DisableProfileResponse> CREATOR = new Creator<DisableProfileResponse>() {
        public DisableProfileResponse createFromParcel(Parcel parcel) {
            return new DisableProfileResponse(parcel);
        }

        public DisableProfileResponse[] newArray(int size) {
            return new DisableProfileResponse[size];
        }
    };

    public DisableProfileResponse() {
    }

    private DisableProfileResponse(Parcel parcel) {
        super(parcel);
    }
}
