/*
 * Builds a Request with no fields of its own that registers DeleteSentNotificationResponse as its
 * reply class. Only the base Request state is written to and read from the Parcel.
 */
package com.samsung.euicc.lib.message;

import android.content.Context;
import android.os.Parcel;

public class DeleteSentNotificationRequest extends Request {

    public static final Creator<DeleteSentNotificationRequest> CREATOR = new Creator<DeleteSentNotificationRequest>() {
        public DeleteSentNotificationRequest createFromParcel(Parcel parcel) {
            return new DeleteSentNotificationRequest(parcel);
        }

        public DeleteSentNotificationRequest[] newArray(int size) {
            return new DeleteSentNotificationRequest[size];
        }
    };

    private DeleteSentNotificationRequest(Parcel parcel) {
        super(parcel);
    }

    public int describeContents() {
        return 0;
    }

    @Override // com.samsung.euicc.lib.message.Request, android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }

    /**
     * The public way to build this request. It registers the reply class after the base Request
     * has been set up from the context.
     */
    public DeleteSentNotificationRequest(Context context) {
        super(context);
        super.setResponseClass(DeleteSentNotificationResponse.class);
    }
}
