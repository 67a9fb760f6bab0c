// Stand-in for the eUICC/LPA message library class of the same name (the LPA app's SDK, held in
// the tree only in part): the members this app calls, carried across the Messenger link as a Parcelable.
package com.samsung.euicc.lib.message;

import android.os.Parcel;

/** Reply to ListProfileRequest; the profiles themselves come as a ListProfileInfo message. Success and error travel in the base Response. */
public class ListProfileResponse extends Response {
    public static final Creator<ListProfileResponse> CREATOR = new Creator<ListProfileResponse>() {
        public ListProfileResponse createFromParcel(Parcel parcel) {
            return new ListProfileResponse(parcel);
        }

        public ListProfileResponse[] newArray(int size) {
            return new ListProfileResponse[size];
        }
    };

    public ListProfileResponse() {
    }

    private ListProfileResponse(Parcel parcel) {
        super(parcel);
    }
}
