/*
 * Reply to OdaInitRequest; it adds no fields, so its parcel form is exactly the OdaResponse
 * fields.
 */
package com.samsung.oda.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

public class OdaInitResponse extends OdaResponse {

    public static final Parcelable.Creator<OdaInitResponse> CREATOR
            = new Parcelable.Creator<OdaInitResponse>() {
        public OdaInitResponse createFromParcel(Parcel in) {
            // The creator lets the receiver rebuild this concrete type rather than a plain
            // OdaResponse.
            return new OdaInitResponse(in);
        }

        public OdaInitResponse[] newArray(int size) {
            return new OdaInitResponse[size];
        }
    };

    public OdaInitResponse() {
    }

    private OdaInitResponse(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
