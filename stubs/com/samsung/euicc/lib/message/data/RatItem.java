// Stand-in for the eUICC/LPA message library class of the same name (the LPA app's SDK, held in
// the tree only in part): the members this app calls, carried across the Messenger link as a Parcelable.
package com.samsung.euicc.lib.message.data;

import android.os.Parcel;
import android.os.Parcelable;

/** One rule of the eUICC's rules authorisation table. */
public class RatItem implements Parcelable {
    public static final Creator<RatItem> CREATOR = new Creator<RatItem>() {
        public RatItem createFromParcel(Parcel parcel) {
            return new RatItem(parcel);
        }

        public RatItem[] newArray(int size) {
            return new RatItem[size];
        }
    };
    private String mPprIds;
    private String mAllowedOperators;

    public RatItem(String pprIds, String allowedOperators) {
        this.mPprIds = pprIds;
        this.mAllowedOperators = allowedOperators;
    }

    private RatItem(Parcel parcel) {
        mPprIds = parcel.readString();
        mAllowedOperators = parcel.readString();
    }

    public String getPprIds() {
        return mPprIds;
    }

    public String getAllowedOperators() {
        return mAllowedOperators;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mPprIds);
        parcel.writeString(mAllowedOperators);
    }
}
