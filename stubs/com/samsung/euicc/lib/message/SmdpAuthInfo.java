// Stand-in for the eUICC/LPA message library class of the same name (the LPA app's SDK, held in
// the tree only in part): the members this app calls, carried across the Messenger link as a Parcelable.
package com.samsung.euicc.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

/** SM-DP+ authentication state that the LPA hands back between download steps; opaque to this app. */
public class SmdpAuthInfo implements Parcelable {
    public static final Creator<SmdpAuthInfo> CREATOR = new Creator<SmdpAuthInfo>() {
        public SmdpAuthInfo createFromParcel(Parcel parcel) {
            return new SmdpAuthInfo(parcel.readString());
        }

        public SmdpAuthInfo[] newArray(int size) {
            return new SmdpAuthInfo[size];
        }
    };
    private final String mServerSigned;

    public SmdpAuthInfo(String serverSigned) {
        mServerSigned = serverSigned;
    }

    public String getServerSigned() {
        return mServerSigned;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mServerSigned);
    }
}
