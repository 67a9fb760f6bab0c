// Stand-in for the eUICC/LPA message library class of the same name (the LPA app's SDK, held in
// the tree only in part): the members this app calls, carried across the Messenger link as a Parcelable.
package com.samsung.euicc.lib.message.data;

import android.os.Parcel;
import android.os.Parcelable;

/** What the SM-DP+ tells of a profile before it is installed. */
public class ProfileMetaData implements Parcelable {
    public static final Creator<ProfileMetaData> CREATOR = new Creator<ProfileMetaData>() {
        public ProfileMetaData createFromParcel(Parcel parcel) {
            return new ProfileMetaData(parcel);
        }

        public ProfileMetaData[] newArray(int size) {
            return new ProfileMetaData[size];
        }
    };
    private String mIccid;
    private String mServiceProviderName;
    private String mSimName;
    private String mPprFlag;

    public ProfileMetaData(String iccid, String serviceProviderName, String simName, String pprFlag) {
        this.mIccid = iccid;
        this.mServiceProviderName = serviceProviderName;
        this.mSimName = simName;
        this.mPprFlag = pprFlag;
    }

    private ProfileMetaData(Parcel parcel) {
        mIccid = parcel.readString();
        mServiceProviderName = parcel.readString();
        mSimName = parcel.readString();
        mPprFlag = parcel.readString();
    }

    public String getIccid() {
        return mIccid;
    }

    public String getServiceProviderName() {
        return mServiceProviderName;
    }

    public String getSimName() {
        return mSimName;
    }

    public String getPprFlag() {
        return mPprFlag;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mIccid);
        parcel.writeString(mServiceProviderName);
        parcel.writeString(mSimName);
        parcel.writeString(mPprFlag);
    }
}
