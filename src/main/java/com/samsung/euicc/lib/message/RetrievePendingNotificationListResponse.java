/*
 * Answer to the pending notification request, holding a list of PendingNotificationItem that is
 * parcelled as a typed list after the Response fields. Its no-argument constructor is public, so
 * an empty response can be built directly.
 */
package com.samsung.euicc.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.euicc.lib.message.data.PendingNotificationItem;
import com.samsung.euicc.lib.message.data.ResultCode;

import java.util.ArrayList;
import java.util.List;

public class RetrievePendingNotificationListResponse extends Response {
    /**
     * Starts empty. The list constructor swaps in the caller's list, without copying it, only when
     * it is non-null.
     */
    private List<PendingNotificationItem> mPendingNotificationItem = new ArrayList();

    public static final Parcelable.Creator<RetrievePendingNotificationListResponse> CREATOR = new Parcelable.Creator<RetrievePendingNotificationListResponse>() {
        @Override // android.os.Parcelable.Creator
        public RetrievePendingNotificationListResponse createFromParcel(Parcel source) {
            return new RetrievePendingNotificationListResponse(source);
        }

        @Override // android.os.Parcelable.Creator
        public RetrievePendingNotificationListResponse[] newArray(int size) {
            return new RetrievePendingNotificationListResponse[size];
        }
    };

    @Override // com.samsung.euicc.lib.message.Response, android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public List<PendingNotificationItem> getPendingNotificationItem() {
        return this.mPendingNotificationItem;
    }

    public RetrievePendingNotificationListResponse() {
    }

    /**
     * Example: passing null leaves an empty list and the result code NONE from Response(); passing
     * a list of two items stores that same list.
     */
    public RetrievePendingNotificationListResponse(List<PendingNotificationItem> pendingNotificationItem) {
        this();
        if (pendingNotificationItem != null) {
            setResultCode(ResultCode.NONE);
            this.mPendingNotificationItem = pendingNotificationItem;
        }
    }

    @Override // com.samsung.euicc.lib.message.Response, android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.mPendingNotificationItem);
    }

    private RetrievePendingNotificationListResponse(Parcel in) {
        super(in);
        // The field already holds the empty list from its initializer, which runs after super(in),
        // so the items are read into it using PendingNotificationItem.CREATOR.
        in.readTypedList(this.mPendingNotificationItem, PendingNotificationItem.CREATOR);
    }
}
