/*
 * Asks for the EID. It carries no fields of its own and only names RetrieveEidResponse as the
 * expected answer class. It parcels exactly as Request does, and CREATOR exists so the object
 * comes back as this subclass.
 */
package com.samsung.euicc.lib.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class RetrieveEidRequest extends Request {
    public static final Parcelable.Creator<RetrieveEidRequest> CREATOR = new Parcelable.Creator<RetrieveEidRequest>() {
        @Override // android.os.Parcelable.Creator
        public RetrieveEidRequest createFromParcel(Parcel source) {
            return new RetrieveEidRequest(source);
        }

        @Override // android.os.Parcelable.Creator
        public RetrieveEidRequest[] newArray(int size) {
            return new RetrieveEidRequest[size];
        }
    };

    @Override // com.samsung.euicc.lib.message.Request, android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public RetrieveEidRequest(Context context) {
        super(context);
        // Every instance built from a Context names RetrieveEidResponse; the Parcel path restores
        // the class from the parcel instead.
        super.setResponseClass(RetrieveEidResponse.class);
    }

    @Override // com.samsung.euicc.lib.message.Request, android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    private RetrieveEidRequest(Parcel in) {
        super(in);
    }
}
