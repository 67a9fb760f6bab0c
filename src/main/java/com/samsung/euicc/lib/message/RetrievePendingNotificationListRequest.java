/*
 * Asks for the list of pending notifications. It holds no fields beyond Request and only names
 * RetrievePendingNotificationListResponse as the answer class. writeToParcel just defers to
 * Request, and the private Parcel constructor, reached through CREATOR, restores the object as
 * this subclass.
 */
package com.samsung.euicc.lib.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class RetrievePendingNotificationListRequest extends Request {
    public static final Parcelable.Creator<RetrievePendingNotificationListRequest> CREATOR = new Parcelable.Creator<RetrievePendingNotificationListRequest>() {
        @Override // android.os.Parcelable.Creator
        public RetrievePendingNotificationListRequest createFromParcel(Parcel source) {
            return new RetrievePendingNotificationListRequest(source);
        }

        @Override // android.os.Parcelable.Creator
        public RetrievePendingNotificationListRequest[] newArray(int size) {
            return new RetrievePendingNotificationListRequest[size];
        }
    };

    @Override // com.samsung.euicc.lib.message.Request, android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public RetrievePendingNotificationListRequest(Context context) {
        super(context);
        // Instances built from a Context always expect RetrievePendingNotificationListResponse;
        // the Parcel path takes the class from the parcel instead.
        super.setResponseClass(RetrievePendingNotificationListResponse.class);
    }

    @Override // com.samsung.euicc.lib.message.Request, android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    private RetrievePendingNotificationListRequest(Parcel in) {
        super(in);
    }
}
