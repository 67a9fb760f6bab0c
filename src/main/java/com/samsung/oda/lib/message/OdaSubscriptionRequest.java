/*
 * Request with no fields of its own, so its parcel holds only the OdaRequest fields; its Context
 * constructor fixes OdaSubscriptionResponse as the reply type.
 */
package com.samsung.oda.lib.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class OdaSubscriptionRequest extends OdaRequest {

    public static final Parcelable.Creator<OdaSubscriptionRequest> CREATOR
            = new Parcelable.Creator<OdaSubscriptionRequest>() {
        public OdaSubscriptionRequest createFromParcel(Parcel in) {
            return new OdaSubscriptionRequest(in);
        }

        public OdaSubscriptionRequest[] newArray(int size) {
            return new OdaSubscriptionRequest[size];
        }
    };

    public OdaSubscriptionRequest(Context context) {
        super(context);

        // Every request built this way expects OdaSubscriptionResponse.
        super.setResponseClass(OdaSubscriptionResponse.class);
    }

    private OdaSubscriptionRequest(Parcel in) {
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
