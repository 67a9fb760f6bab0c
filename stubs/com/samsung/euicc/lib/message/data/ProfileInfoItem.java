// Stand-in for the eUICC/LPA message library class of the same name (the LPA app's SDK, held in
// the tree only in part): the members this app calls, carried across the Messenger link as a Parcelable.
package com.samsung.euicc.lib.message.data;

import android.os.Parcel;
import android.os.Parcelable;

/** One installed profile as the eUICC lists it. The state is "01" when enabled. */
public class ProfileInfoItem implements Parcelable {
    public static final Creator<ProfileInfoItem> CREATOR = new Creator<ProfileInfoItem>() {
        public ProfileInfoItem createFromParcel(Parcel parcel) {
            return new ProfileInfoItem(parcel);
        }

        public ProfileInfoItem[] newArray(int size) {
            return new ProfileInfoItem[size];
        }
    };
    private String mIccid;
    private String mServiceProviderName;
    private String mProfileState;
    private ProfileClassOption mProfileClass;
    private String mPprIds;

    public ProfileInfoItem(String iccid, String serviceProviderName, String profileState, ProfileClassOption profileClass, String pprIds) {
        this.mIccid = iccid;
        this.mServiceProviderName = serviceProviderName;
        this.mProfileState = profileState;
        this.mProfileClass = profileClass;
        this.mPprIds = pprIds;
    }

    private ProfileInfoItem(Parcel parcel) {
        mIccid = parcel.readString();
        mServiceProviderName = parcel.readString();
        mProfileState = parcel.readString();
        mProfileClass = readProfileClass(parcel.readString());
        mPprIds = parcel.readString();
    }

    public String getIccid() {
        return mIccid;
    }

    public String getServiceProviderName() {
        return mServiceProviderName;
    }

    public String getProfileState() {
        return mProfileState;
    }

    public ProfileClassOption getProfileClass() {
        return mProfileClass;
    }

    public String getPprIds() {
        return mPprIds;
    }

    private static ProfileClassOption readProfileClass(String name) {
        return name == null ? null : ProfileClassOption.valueOf(name);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mIccid);
        parcel.writeString(mServiceProviderName);
        parcel.writeString(mProfileState);
        parcel.writeString(mProfileClass == null ? null : mProfileClass.name());
        parcel.writeString(mPprIds);
    }
}
