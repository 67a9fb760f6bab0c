// Stand-in for the eUICC/LPA message library class of the same name (the LPA app's SDK, held in
// the tree only in part): the members this app calls, carried across the Messenger link as a Parcelable.
package com.samsung.euicc.lib.message.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A message the LPA holds for this app (in progress or pending), with the time it was queued. */
public class MessageInfo implements Parcelable {
    public static final Creator<MessageInfo> CREATOR = new Creator<MessageInfo>() {
        public MessageInfo createFromParcel(Parcel parcel) {
            return new MessageInfo(parcel);
        }

        public MessageInfo[] newArray(int size) {
            return new MessageInfo[size];
        }
    };
    private long mTimestamp;
    private Parcelable mMessage;

    public MessageInfo(long timestamp, Parcelable message) {
        this.mTimestamp = timestamp;
        this.mMessage = message;
    }

    private MessageInfo(Parcel parcel) {
        mTimestamp = parcel.readLong();
        mMessage = parcel.readParcelable(MessageInfo.class.getClassLoader());
    }

    public Parcelable getMessage() {
        return mMessage;
    }

    public String getTime() {
        return new SimpleDateFormat("yy-MM-dd HH:mm:ss:SSS", Locale.US).format(new Date(mTimestamp));
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(mTimestamp);
        parcel.writeParcelable(mMessage, flags);
    }
}
