/*
 * Progress report for sending APDUs: a current count and a maximum, parcelled as two ints after
 * the MessageBase fields and read back in the same order. It extends MessageBase directly, and its
 * constructor takes no Context.
 */
package com.samsung.euicc.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

public class SendApduProgress extends MessageBase {
    private int mCurrent;
    private int mMax;

    public static final Parcelable.Creator<SendApduProgress> CREATOR = new Parcelable.Creator<SendApduProgress>() {
        @Override // android.os.Parcelable.Creator
        public SendApduProgress createFromParcel(Parcel source) {
            return new SendApduProgress(source);
        }

        @Override // android.os.Parcelable.Creator
        public SendApduProgress[] newArray(int size) {
            return new SendApduProgress[size];
        }
    };

    @Override // com.samsung.euicc.lib.message.MessageBase, android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public int getCurrent() {
        return this.mCurrent;
    }

    public int getMax() {
        return this.mMax;
    }

    /**
     * Neither value is checked, so current may exceed max or be negative; for example, (3, 10)
     * reports three of ten.
     */
    public SendApduProgress(int mCurrent, int mMax) {
        this.mCurrent = mCurrent;
        this.mMax = mMax;
    }

    @Override // com.samsung.euicc.lib.message.MessageBase, android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCurrent);
        dest.writeInt(this.mMax);
    }

    private SendApduProgress(Parcel in) {
        super(in);
        // mCurrent must be read before mMax, matching writeToParcel.
        this.mCurrent = in.readInt();
        this.mMax = in.readInt();
    }
}
