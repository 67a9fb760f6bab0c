/*
 * Answer to the eUICC info request, holding one EuiccInfoData parcelable after the Response
 * fields. The Parcel constructor reads it with EuiccInfoData's class loader, matching the single
 * writeParcelable call.
 */
package com.samsung.euicc.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.euicc.lib.message.data.EuiccInfoData;
import com.samsung.euicc.lib.message.data.ResultCode;

public class RetrieveEuiccInfoResponse extends Response {
    private EuiccInfoData mEuiccInfo;

    public static final Parcelable.Creator<RetrieveEuiccInfoResponse> CREATOR = new Parcelable.Creator<RetrieveEuiccInfoResponse>() {
        @Override // android.os.Parcelable.Creator
        public RetrieveEuiccInfoResponse createFromParcel(Parcel source) {
            return new RetrieveEuiccInfoResponse(source);
        }

        @Override // android.os.Parcelable.Creator
        public RetrieveEuiccInfoResponse[] newArray(int size) {
            return new RetrieveEuiccInfoResponse[size];
        }
    };

    @Override // com.samsung.euicc.lib.message.Response, android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public EuiccInfoData getEuiccInfo() {
        return this.mEuiccInfo;
    }

    private RetrieveEuiccInfoResponse() {
    }

    /**
     * A null euiccInfo is stored as null, and getEuiccInfo then returns null. The result code is
     * NONE on return in both cases.
     */
    public RetrieveEuiccInfoResponse(EuiccInfoData euiccInfo) {
        this();
        if (euiccInfo != null) {
            setResultCode(ResultCode.NONE);
        }
        this.mEuiccInfo = euiccInfo;
    }

    @Override // com.samsung.euicc.lib.message.Response, android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable handles null by writing a null marker, and readParcelable then gives
        // null back.
        dest.writeParcelable(this.mEuiccInfo, flags);
    }

    private RetrieveEuiccInfoResponse(Parcel in) {
        super(in);
        // The class loader lets the EuiccInfoData class be found when the parcel is read in
        // another process.
        this.mEuiccInfo = (EuiccInfoData) in.readParcelable(EuiccInfoData.class.getClassLoader());
    }
}
