// Stand-in for the eUICC/LPA message library class of the same name (the LPA app's SDK, held in
// the tree only in part): the members this app calls, carried across the Messenger link as a Parcelable.
package com.samsung.euicc.lib.message.data;

import android.os.Parcel;
import android.os.Parcelable;

/** A notification the eUICC has yet to send to its SM-DP+. */
public class PendingNotificationItem implements Parcelable {
    public static final Creator<PendingNotificationItem> CREATOR = new Creator<PendingNotificationItem>() {
        public PendingNotificationItem createFromParcel(Parcel parcel) {
            return new PendingNotificationItem(parcel);
        }

        public PendingNotificationItem[] newArray(int size) {
            return new PendingNotificationItem[size];
        }
    };
    private String mIccid;
    private int mEvent;

    public PendingNotificationItem(String iccid, int event) {
        this.mIccid = iccid;
        this.mEvent = event;
    }

    private PendingNotificationItem(Parcel parcel) {
        mIccid = parcel.readString();
        mEvent = parcel.readInt();
    }

    public String getIccid() {
        return mIccid;
    }

    public int getEvent() {
        return mEvent;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mIccid);
        parcel.writeInt(mEvent);
    }
}
