/*
 * Answer to the EID request, carrying the EID string as its only field beyond Response. The EID is
 * written after the Response fields and read back last.
 */
package com.samsung.euicc.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.euicc.lib.message.data.ResultCode;

public class RetrieveEidResponse extends Response {
    private String mEid;

    public static final Parcelable.Creator<RetrieveEidResponse> CREATOR = new Parcelable.Creator<RetrieveEidResponse>() {
        @Override // android.os.Parcelable.Creator
        public RetrieveEidResponse createFromParcel(Parcel source) {
            return new RetrieveEidResponse(source);
        }

        @Override // android.os.Parcelable.Creator
        public RetrieveEidResponse[] newArray(int size) {
            return new RetrieveEidResponse[size];
        }
    };

    @Override // com.samsung.euicc.lib.message.Response, android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public String getEid() {
        return this.mEid;
    }

    /**
     * Private, so outside code builds this through the String constructor or from a parcel.
     */
    private RetrieveEidResponse() {
    }

    /**
     * A null eid is kept as null. The result code is NONE on return either way, since Response()
     * also sets NONE.
     */
    public RetrieveEidResponse(String eid) {
        this();
        if (eid != null) {
            setResultCode(ResultCode.NONE);
        }
        this.mEid = eid;
    }

    @Override // com.samsung.euicc.lib.message.Response, android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeString accepts null, so a null EID round-trips as null.
        dest.writeString(this.mEid);
    }

    private RetrieveEidResponse(Parcel in) {
        super(in);
        this.mEid = in.readString();
    }
}
