// Stand-in for the eUICC/LPA message library class of the same name (the LPA app's SDK, held in
// the tree only in part): the members this app calls, carried across the Messenger link as a Parcelable.
package com.samsung.euicc.lib.message;

import android.os.Parcel;

/** Reply to DeleteSentNotificationRequest. Success and error travel in the base Response. */
public class DeleteSentNotificationResponse extends Response {
    public static final Creator<DeleteSentNotificationResponse> CREATOR = new Creator<DeleteSentNotificationResponse>() {
        public DeleteSentNotificationResponse createFromParcel(Parcel parcel) {
            return new DeleteSentNotificationResponse(parcel);
        }

        public DeleteSentNotificationResponse[] newArray(int size) {
            return new DeleteSentNotificationResponse[size];
        }
    };

    public DeleteSentNotificationResponse() {
    }

    private DeleteSentNotificationResponse(Parcel parcel) {
        super(parcel);
    }
}
