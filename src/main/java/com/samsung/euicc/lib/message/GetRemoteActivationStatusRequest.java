package com.samsung.euicc.lib.message;

import android.content.Context;
import android.os.Parcel;

/**
 * Request with no fields of its own. The parcel carries only base Request state, and the reply is
 * parcelled as GetRemoteActivationStatusResponse.
 */
public class GetRemoteActivationStatusRequest extends Request {

    public static final Creator<GetRemoteActivationStatusRequest> CREATOR = new Creator<GetRemoteActivationStatusRequest>() {
        public GetRemoteActivationStatusRequest createFromParcel(Parcel parcel) {
            return new GetRemoteActivationStatusRequest(parcel);
        }

        public GetRemoteActivationStatusRequest[] newArray(int size) {
            return new GetRemoteActivationStatusRequest[size];
        }
    };

    private GetRemoteActivationStatusRequest(Parcel parcel) {
        super(parcel);
    }

    public int describeContents() {
        return 0;
    }

    @Override // com.samsung.euicc.lib.message.Request, android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }

    public GetRemoteActivationStatusRequest(Context context) {
        super(context);
        super.setResponseClass(GetRemoteActivationStatusResponse.class);
    }
}
