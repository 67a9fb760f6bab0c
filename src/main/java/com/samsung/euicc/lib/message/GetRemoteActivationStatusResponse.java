/*
 * Holds a string returned by getSvn, an int status and a status description, and moves them across
 * a Parcel. The public constructor sets all three. The parcel holds the base Response state, then
 * the string, the status and the description, and the parcel constructor reads them back in that
 * order.
 */
package com.samsung.euicc.lib.message;

import android.os.Parcel;

public class GetRemoteActivationStatusResponse extends Response {

    public static final Creator<GetRemoteActivationStatusResponse> CREATOR = new Creator<GetRemoteActivationStatusResponse>() {
        public GetRemoteActivationStatusResponse createFromParcel(Parcel parcel) {
            return new GetRemoteActivationStatusResponse(parcel);
        }

        public GetRemoteActivationStatusResponse[] newArray(int size) {
            return new GetRemoteActivationStatusResponse[size];
        }
    };
    private String mSvn;
    private int mStatus;
    private String mStatusDescription;

    /**
     * Private, so callers must use the three-argument constructor, which chains here to leave the
     * base Response defaults in place.
     */
    private GetRemoteActivationStatusResponse() {
    }

    public GetRemoteActivationStatusResponse(String svn, int status, String statusDescription) {
        this();
        mSvn = svn;
        mStatus = status;
        mStatusDescription = statusDescription;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: a string, an int, then a
     * string.
     */
    private GetRemoteActivationStatusResponse(Parcel parcel) {
        super(parcel);
        mSvn = parcel.readString();
        mStatus = parcel.readInt();
        mStatusDescription = parcel.readString();
    }

    public int describeContents() {
        return 0;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getStatusDescription() {
        return mStatusDescription;
    }

    public String getSvn() {
        return mSvn;
    }

    @Override // com.samsung.euicc.lib.message.Response, android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(mSvn);
        parcel.writeInt(mStatus);
        parcel.writeString(mStatusDescription);
    }
}
