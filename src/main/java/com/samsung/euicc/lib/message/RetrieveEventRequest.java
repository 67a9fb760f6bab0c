/*
 * Asks for events, optionally tagged with a sales code string that is parcelled after the Request
 * fields. Both constructors name RetrieveEventResponse as the expected answer class, because the
 * two-argument one runs the one-argument one first.
 */
package com.samsung.euicc.lib.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class RetrieveEventRequest extends Request {
    private String mSalesCode;

    public static final Parcelable.Creator<RetrieveEventRequest> CREATOR = new Parcelable.Creator<RetrieveEventRequest>() {
        @Override // android.os.Parcelable.Creator
        public RetrieveEventRequest createFromParcel(Parcel source) {
            return new RetrieveEventRequest(source);
        }

        @Override // android.os.Parcelable.Creator
        public RetrieveEventRequest[] newArray(int size) {
            return new RetrieveEventRequest[size];
        }
    };

    @Override // com.samsung.euicc.lib.message.Request, android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public String getSalesCode() {
        return this.mSalesCode;
    }

    public RetrieveEventRequest(Context context) {
        super(context);
        super.setResponseClass(RetrieveEventResponse.class);
    }

    /**
     * Delegates first so the response class is set, then stores salesCode as given; the
     * one-argument constructor leaves it null.
     */
    public RetrieveEventRequest(Context context, String salesCode) {
        this(context);
        this.mSalesCode = salesCode;
    }

    @Override // com.samsung.euicc.lib.message.Request, android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null sales code is written and read back as null.
        dest.writeString(this.mSalesCode);
    }

    private RetrieveEventRequest(Parcel in) {
        super(in);
        this.mSalesCode = in.readString();
    }
}
