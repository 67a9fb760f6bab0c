// Stand-in for the eUICC/LPA message library class of the same name (the LPA app's SDK, held in
// the tree only in part): the members this app calls, carried across the Messenger link as a Parcelable.
package com.samsung.euicc.lib.message;

import android.os.Parcel;

/** Reply to EuiccMemoryResetRequest. Success and error travel in the base Response. */
public class EuiccMemoryResetResponse extends Response {
    public static final Creator<EuiccMemoryResetResponse> CREATOR = new Creator<EuiccMemoryResetResponse>() {
        public EuiccMemoryResetResponse createFromParcel(Parcel parcel) {
            return new EuiccMemoryResetResponse(parcel);
        }

        public EuiccMemoryResetResponse[] newArray(int size) {
            return new EuiccMemoryResetResponse[size];
        }
    };

    public EuiccMemoryResetResponse() {
    }

    private EuiccMemoryResetResponse(Parcel parcel) {
        super(parcel);
    }
}
