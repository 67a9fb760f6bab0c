/*
 * Answer to the RAT request, holding an array of RatItem that is written as a typed array after
 * the Response fields and rebuilt with RatItem.CREATOR.
 */
package com.samsung.euicc.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.euicc.lib.message.data.RatItem;
import com.samsung.euicc.lib.message.data.ResultCode;

public class RetrieveRatResponse extends Response {
    private RatItem[] mRatInfo;

    public static final Parcelable.Creator<RetrieveRatResponse> CREATOR = new Parcelable.Creator<RetrieveRatResponse>() {
        @Override // android.os.Parcelable.Creator
        public RetrieveRatResponse createFromParcel(Parcel source) {
            return new RetrieveRatResponse(source);
        }

        @Override // android.os.Parcelable.Creator
        public RetrieveRatResponse[] newArray(int size) {
            return new RetrieveRatResponse[size];
        }
    };

    @Override // com.samsung.euicc.lib.message.Response, android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the stored array itself, so changes to its elements affect this response.
     */
    public RatItem[] getRatInfo() {
        return this.mRatInfo;
    }

    private RetrieveRatResponse() {
    }

    /**
     * A null array is kept as null, and it stays null after a parcel round trip.
     */
    public RetrieveRatResponse(RatItem[] ratInfo) {
        this();
        if (ratInfo != null) {
            setResultCode(ResultCode.NONE);
        }
        this.mRatInfo = ratInfo;
    }

    @Override // com.samsung.euicc.lib.message.Response, android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each item is written with flags 0. A null array is written as length -1, which
        // createTypedArray turns back into null.
        dest.writeTypedArray(this.mRatInfo, 0);
    }

    private RetrieveRatResponse(Parcel in) {
        super(in);
        this.mRatInfo = in.createTypedArray(RatItem.CREATOR);
    }
}
