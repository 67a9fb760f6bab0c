/*
 * Carries one exception message string and implements Parcelable directly instead of extending
 * MessageBase. Its parcel therefore holds only that string, with no hash, version, token or bundle
 * header.
 */
package com.samsung.euicc.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

public class LpaServiceDeadMessage implements Parcelable {
    private String mExceptionMsg;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public String getExceptionMsg() {
        return this.mExceptionMsg;
    }

    /**
     * Null is allowed and travels through the Parcel as null.
     */
    public void setExceptionMsg(String exceptionMsg) {
        this.mExceptionMsg = exceptionMsg;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.mExceptionMsg);
    }

    /**
     * Leaves the message null until setExceptionMsg is called.
     */
    public LpaServiceDeadMessage() {
    }

    private LpaServiceDeadMessage(Parcel parcel) {
        // Reads the single string written by writeToParcel.
        this.mExceptionMsg = parcel.readString();
    }

    public static final Parcelable.Creator<LpaServiceDeadMessage> CREATOR = new Parcelable.Creator<LpaServiceDeadMessage>() {
        @Override // android.os.Parcelable.Creator
        public LpaServiceDeadMessage createFromParcel(Parcel parcel) {
            return new LpaServiceDeadMessage(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public LpaServiceDeadMessage[] newArray(int size) {
            return new LpaServiceDeadMessage[size];
        }
    };
}
