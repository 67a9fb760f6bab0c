/*
 * Asks for RAT information. It adds no fields to Request and only names RetrieveRatResponse as the
 * expected answer class. Its parcel form is exactly Request's, and CREATOR brings it back as this
 * subclass.
 */
package com.samsung.euicc.lib.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class RetrieveRatRequest extends Request {
    public static final Parcelable.Creator<RetrieveRatRequest> CREATOR = new Parcelable.Creator<RetrieveRatRequest>() {
        @Override // android.os.Parcelable.Creator
        public RetrieveRatRequest createFromParcel(Parcel source) {
            return new RetrieveRatRequest(source);
        }

        @Override // android.os.Parcelable.Creator
        public RetrieveRatRequest[] newArray(int size) {
            return new RetrieveRatRequest[size];
        }
    };

    @Override // com.samsung.euicc.lib.message.Request, android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public RetrieveRatRequest(Context context) {
        super(context);
        // Set here so every Context-built instance carries its answer class without a separate
        // setResponseClass call.
        super.setResponseClass(RetrieveRatResponse.class);
    }

    @Override // com.samsung.euicc.lib.message.Request, android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    private RetrieveRatRequest(Parcel in) {
        super(in);
    }
}
