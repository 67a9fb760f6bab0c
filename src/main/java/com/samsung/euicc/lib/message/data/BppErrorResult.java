/*
 * Carries a BPP command id and an error reason code as two ints across Android Parcel boundaries.
 * writeToParcel and the Parcel constructor used by CREATOR must keep the same field order, command
 * id first.
 */
package com.samsung.euicc.lib.message.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BppErrorResult implements Parcelable {

    private int mBppCommandId;
    private int mErrorReason;

    @Override
    public int describeContents() {
        return 0;
    }

    public int getBppCommandId() {
        return mBppCommandId;
    }

    public int getErrorReason() {
        return mErrorReason;
    }

    public void setBppCommandId(int mBppCommandId) {
        this.mBppCommandId = mBppCommandId;
    }

    public void setmErrorReason(int mErrorReason) {
        this.mErrorReason = mErrorReason;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mBppCommandId);
        dest.writeInt(mErrorReason);
    }

    /**
     * Both fields start at -1 rather than 0, and keep that value until a setter runs.
     */
    public BppErrorResult() {
        this.mBppCommandId = -1;
        this.mErrorReason = -1;
    }

    /**
     * Reads in the order writeToParcel wrote, command id then error reason; swapping either side
     * would swap the two values.
     */
    private BppErrorResult(Parcel in) {
        mBppCommandId = in.readInt();
        mErrorReason = in.readInt();
    }

    public static final Creator<BppErrorResult> CREATOR = new Creator<BppErrorResult>() {
        @Override
        public BppErrorResult createFromParcel(Parcel in) {
            return new BppErrorResult(in);
        }

        @Override
        public BppErrorResult[] newArray(int size) {
            return new BppErrorResult[size];
        }
    };
}
