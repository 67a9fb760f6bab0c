// Stand-in for the eUICC/LPA message library class of the same name (the LPA app's SDK, held in
// the tree only in part): the members this app calls, carried across the Messenger link as a Parcelable.
package com.samsung.euicc.lib.message;

import android.os.Parcel;

/** Reply to DeleteProfileRequest. Success and error travel in the base Response. */
public class DeleteProfileResponse extends Response {
    public static final Creator<DeleteProfileResponse> CREATOR = new Creator<DeleteProfileResponse>() {
        public DeleteProfileResponse createFromParcel(Parcel parcel) {
            return new DeleteProfileResponse(parcel);
        }

        public DeleteProfileResponse[] newArray(int size) {
            return new DeleteProfileResponse[size];
        }
    };

    public DeleteProfileResponse() {
    }

    private DeleteProfileResponse(Parcel parcel) {
        super(parcel);
    }
}
