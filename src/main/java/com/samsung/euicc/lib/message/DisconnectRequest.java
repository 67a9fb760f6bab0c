/*
 * Builds a Request with no fields of its own that registers DisconnectResponse as its reply class.
 * Only the base Request state is written to and read from the Parcel.
 */
package com.samsung.euicc.lib.message;

import android.content.Context;
import android.os.Parcel;

public class DisconnectRequest extends Request {

    public static final Creator<DisconnectRequest> CREATOR = new Creator<DisconnectRequest>() {
        public DisconnectRequest createFromParcel(Parcel parcel) {
            return new DisconnectRequest(parcel);
        }

        public DisconnectRequest[] newArray(int size) {
            return new DisconnectRequest[size];
        }
    };

    private DisconnectRequest(Parcel parcel) {
        super(parcel);
    }

    public int describeContents() {
        return 0;
    }

    @Override // com.samsung.euicc.lib.message.Request, android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }

    /**
     * The only public constructor. It sets up the base state from the context, then registers the
     * reply class.
     */
    public DisconnectRequest(Context context) {
        super(context);
        super.setResponseClass(DisconnectResponse.class);
    }
}
