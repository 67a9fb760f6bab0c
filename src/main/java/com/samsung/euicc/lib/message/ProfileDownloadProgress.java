/*
 * Reports download progress as two ints, current and max, carried after the MessageBase header.
 * The values are stored as given with no range check, so current may exceed max or either may be
 * negative. A reader computing a ratio must handle a max of zero.
 */
package com.samsung.euicc.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfileDownloadProgress extends MessageBase {
    private int mCurrent;
    private int mMax;

    public int getCurrent() {
        return this.mCurrent;
    }

    public int getMax() {
        return this.mMax;
    }

    @Override // com.samsung.euicc.lib.message.MessageBase, android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Current is written before max, and the Parcel constructor reads them in that order, so 3
        // of 10 comes back as 3 and 10.
        parcel.writeInt(this.mCurrent);
        parcel.writeInt(this.mMax);
    }

    public ProfileDownloadProgress(int current, int max) {
        this.mCurrent = current;
        this.mMax = max;
    }

    private ProfileDownloadProgress(Parcel parcel) {
        super(parcel);
        this.mCurrent = parcel.readInt();
        this.mMax = parcel.readInt();
    }

    public static final Parcelable.Creator<ProfileDownloadProgress> CREATOR = new Parcelable.Creator<ProfileDownloadProgress>() {
        @Override // android.os.Parcelable.Creator
        public ProfileDownloadProgress createFromParcel(Parcel parcel) {
            return new ProfileDownloadProgress(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ProfileDownloadProgress[] newArray(int size) {
            return new ProfileDownloadProgress[size];
        }
    };

}
