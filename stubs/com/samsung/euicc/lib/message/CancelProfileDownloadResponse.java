// Stand-in for the eUICC/LPA message library class of the same name (the LPA app's SDK, held in
// the tree only in part): the members this app calls, carried across the Messenger link as a Parcelable.
package com.samsung.euicc.lib.message;

import android.os.Parcel;

/** Reply to CancelProfileDownloadRequest. Success and error travel in the base Response. */
public class CancelProfileDownloadResponse extends Response {
    public static final Creator<CancelProfileDownloadResponse> CREATOR = new Creator<CancelProfileDownloadResponse>() {
        public CancelProfileDownloadResponse createFromParcel(Parcel parcel) {
            return new CancelProfileDownloadResponse(parcel);
        }

        public CancelProfileDownloadResponse[] newArray(int size) {
            return new CancelProfileDownloadResponse[size];
        }
    };

    public CancelProfileDownloadResponse() {
    }

    private CancelProfileDownloadResponse(Parcel parcel) {
        super(parcel);
    }
}
