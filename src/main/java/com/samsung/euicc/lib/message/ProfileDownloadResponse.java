/*
 * Carries the outcome of a profile download step: profile metadata, a list of event entries, a
 * transaction id, SMDP auth info, a network-lock status and a method number, on top of the result
 * code and error report from Response. It crosses process boundaries as a Parcelable.
 * writeToParcel writes its fields after the Response fields, and CREATOR reads them back in the
 * same order. Once the caller has a user consent answer,
 * createProfileDownloadRequestWithUserConsent turns this response back into a
 * ProfileDownloadRequest carrying the same method, metadata, auth info and transaction id.
 */
package com.samsung.euicc.lib.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.euicc.lib.message.data.EventEntryData;
import com.samsung.euicc.lib.message.data.ProfileMetaData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProfileDownloadResponse extends Response {
    public static int NO_NETWORK_LOCK = 0;
    public static int PROFILE_BLOCKED_BY_NETWORK_LOCK = 1;
    public static int NO_MCCMNC_INFO_AND_NETWORK_LOCK = 2;
    private ProfileMetaData mProfileMetaData;
    private List<EventEntryData> mEventEntryData = new ArrayList();
    private String mTransactionId;
    private SmdpAuthInfo mSmdpAuthInfo;
    /**
     * Starts as NO_NETWORK_LOCK. setNetworkLocked stores any int without checking it against the
     * three constants above.
     */
    private int mNetworkLocked = NO_NETWORK_LOCK;
    /**
     * Final, so every constructor must assign it; the no-argument one uses 1.
     */
    private final int mMethod;

    public static final Parcelable.Creator<ProfileDownloadResponse> CREATOR = new Parcelable.Creator<ProfileDownloadResponse>() {
        @Override // android.os.Parcelable.Creator
        public ProfileDownloadResponse createFromParcel(Parcel source) {
            return new ProfileDownloadResponse(source);
        }

        @Override // android.os.Parcelable.Creator
        public ProfileDownloadResponse[] newArray(int size) {
            return new ProfileDownloadResponse[size];
        }
    };

    @Override // com.samsung.euicc.lib.message.Response, android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public int getMethod() {
        return this.mMethod;
    }

    public ProfileMetaData getProfileMetaData() {
        return this.mProfileMetaData;
    }

    public List<EventEntryData> getEventEntryData() {
        return this.mEventEntryData;
    }

    public ProfileDownloadResponse() {
        this.mMethod = 1;
    }

    /**
     * The list is stored as given, not copied, so later changes by the caller show through
     * getEventEntryData.
     */
    public ProfileDownloadResponse(ProfileMetaData profileMetaData, ArrayList<EventEntryData> eventEntryData, int method) {
        this.mProfileMetaData = profileMetaData;
        this.mEventEntryData = eventEntryData;
        this.mMethod = method;
    }

    public void setTransactionId(String transactionId) {
        this.mTransactionId = transactionId;
    }

    public void setSmdpAuthInfo(SmdpAuthInfo smdpAuthInfo) {
        this.mSmdpAuthInfo = smdpAuthInfo;
    }

    public String getTransactionId() {
        return this.mTransactionId;
    }

    public SmdpAuthInfo getSmdpAuthInfo() {
        return this.mSmdpAuthInfo;
    }

    public int getNetworkLocked() {
        return this.mNetworkLocked;
    }

    public void setNetworkLocked(int mNetworkLocked) {
        this.mNetworkLocked = mNetworkLocked;
    }

    /**
     * Chains the request setters, so each one must return the request. The new request gets this
     * response's method, metadata, SMDP auth info and transaction id, plus the consent answer uc.
     */
    public ProfileDownloadRequest createProfileDownloadRequestWithUserConsent(Context context, UserConsentResponse uc) {
        return new ProfileDownloadRequest("", context, this.mMethod).setProfileMetadata(this.mProfileMetaData).setSmdpAuthInfo(this.mSmdpAuthInfo).setUserConsent(uc).setTransactionId(this.mTransactionId);
    }

    @Override // com.samsung.euicc.lib.message.Response, android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.mProfileMetaData, flags);
        List<EventEntryData> entryList = this.mEventEntryData;
        // A null list, possible through the three-argument constructor, goes out as an empty list,
        // so the reader always rebuilds a non-null, empty list.
        if (entryList == null) {
            entryList = Collections.emptyList();
        }
        dest.writeList(entryList);
        dest.writeString(this.mTransactionId);
        dest.writeParcelable(this.mSmdpAuthInfo, flags);
        dest.writeInt(this.mNetworkLocked);
        dest.writeInt(this.mMethod);
    }

    private ProfileDownloadResponse(Parcel in) {
        super(in);
        this.mEventEntryData = new ArrayList();
        this.mNetworkLocked = NO_NETWORK_LOCK;
        // Reads must follow writeToParcel's order exactly: metadata, events, transaction id, auth
        // info, lock status, method. Any shift misreads every later field.
        this.mProfileMetaData = (ProfileMetaData) in.readParcelable(ProfileMetaData.class.getClassLoader());
        in.readList(this.mEventEntryData, EventEntryData.class.getClassLoader());
        this.mTransactionId = in.readString();
        this.mSmdpAuthInfo = (SmdpAuthInfo) in.readParcelable(SmdpAuthInfo.class.getClassLoader());
        this.mNetworkLocked = in.readInt();
        this.mMethod = in.readInt();
    }
}
