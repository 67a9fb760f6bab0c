/*
 * Request with no fields of its own, so its parcel holds only the OdaRequest fields; its Context
 * constructor fixes OdaTempTokenResponse as the reply type.
 */
package com.samsung.oda.lib.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class OdaTempTokenRequest extends OdaRequest {

    public static final Parcelable.Creator<OdaTempTokenRequest> CREATOR
            = new Parcelable.Creator<OdaTempTokenRequest>() {
        public OdaTempTokenRequest createFromParcel(Parcel in) {
            return new OdaTempTokenRequest(in);
        }

        public OdaTempTokenRequest[] newArray(int size) {
            return new OdaTempTokenRequest[size];
        }
    };

    public OdaTempTokenRequest(Context context) {
        super(context);

        // Every request built this way expects OdaTempTokenResponse.
        super.setResponseClass(OdaTempTokenResponse.class);
    }

    private OdaTempTokenRequest(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
