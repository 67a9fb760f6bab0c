package com.samsung.euicc.lib.message;

import android.content.Context;
import android.os.Parcel;

/**
 * Builds a Request with no fields of its own that registers GetServerAddressResponse as its reply
 * class. Only the base Request state is written to and read from the Parcel.
 */
public class GetServerAddressRequest extends Request {
    public static final Creator<GetServerAddressRequest> CREATOR = new Creator<GetServerAddressRequest>() {
        public GetServerAddressRequest createFromParcel(Parcel parcel) {
            return new GetServerAddressRequest(parcel);
        }

        public GetServerAddressRequest[] newArray(int size) {
            return new GetServerAddressRequest[size];
        }
    };

    private GetServerAddressRequest(Parcel parcel) {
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
    public GetServerAddressRequest(Context context) {
        super(context);
        super.setResponseClass(GetServerAddressResponse.class);
    }
}
