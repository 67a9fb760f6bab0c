// Stand-in for the eUICC/LPA message library class of the same name (the LPA app's SDK, held in
// the tree only in part): the members this app calls, carried across the Messenger link as a Parcelable.
package com.samsung.euicc.lib.message.data;

import android.os.Parcel;
import android.os.Parcelable;

/** One event entry found on an SM-DS or the default SM-DP+: its activation code and, once asked, the profile's metadata. */
public class EventEntryData implements Parcelable {
    public static final Creator<EventEntryData> CREATOR = new Creator<EventEntryData>() {
        public EventEntryData createFromParcel(Parcel parcel) {
            return new EventEntryData(parcel);
        }

        public EventEntryData[] newArray(int size) {
            return new EventEntryData[size];
        }
    };
    private EventEntryType mEventEntryType;
    private String mEncodedActivationCode;
    private ProfileMetaData mProfileMetaData;

    public EventEntryData(EventEntryType eventEntryType, String encodedActivationCode, ProfileMetaData profileMetaData) {
        this.mEventEntryType = eventEntryType;
        this.mEncodedActivationCode = encodedActivationCode;
        this.mProfileMetaData = profileMetaData;
    }

    private EventEntryData(Parcel parcel) {
        mEventEntryType = EventEntryType.valueOf(parcel.readString());
        mEncodedActivationCode = parcel.readString();
        mProfileMetaData = parcel.readParcelable(ProfileMetaData.class.getClassLoader());
    }

    public EventEntryType getEventEntryType() {
        return mEventEntryType;
    }

    public String getEncodedActivationCode() {
        return mEncodedActivationCode;
    }

    public ProfileMetaData getProfileMetaData() {
        return mProfileMetaData;
    }

    public void setProfileMetaData(ProfileMetaData profileMetaData) {
        mProfileMetaData = profileMetaData;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mEventEntryType.name());
        parcel.writeString(mEncodedActivationCode);
        parcel.writeParcelable(mProfileMetaData, flags);
    }

    /** The entry's activation code asks for a confirmation code (its fifth field is "1"), as the LPA reads it. */
    public boolean getIsConfirmationCodeRequired() {
        String[] parts = mEncodedActivationCode == null ? new String[0] : mEncodedActivationCode.split("\\$", -1);
        return parts.length > 4 && "1".equals(parts[4]);
    }
}
