/*
 * Asks for eUICC information. It adds no fields to Request and only names
 * RetrieveEuiccInfoResponse as the expected answer class. Parcelling is Request's, while CREATOR
 * makes the unparcelled object this subclass again.
 */
package com.samsung.euicc.lib.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class RetrieveEuiccInfoRequest extends Request {
    public static final Parcelable.Creator<RetrieveEuiccInfoRequest> CREATOR = new Parcelable.Creator<RetrieveEuiccInfoRequest>() {
        @Override // android.os.Parcelable.Creator
        public RetrieveEuiccInfoRequest createFromParcel(Parcel source) {
            return new RetrieveEuiccInfoRequest(source);
        }

        @Override // android.os.Parcelable.Creator
        public RetrieveEuiccInfoRequest[] newArray(int size) {
            return new RetrieveEuiccInfoRequest[size];
        }
    };

    @Override // com.samsung.euicc.lib.message.Request, android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public RetrieveEuiccInfoRequest(Context context) {
        super(context);
        super.setResponseClass(RetrieveEuiccInfoResponse.class);
    }

    @Override // com.samsung.euicc.lib.message.Request, android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Only reached through CREATOR; the response class comes from the parcel, not from the
     * constructor above.
     */
    private RetrieveEuiccInfoRequest(Parcel in) {
        super(in);
    }
}
