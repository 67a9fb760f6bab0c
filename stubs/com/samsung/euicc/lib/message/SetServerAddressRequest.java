// Stand-in for the eUICC/LPA message library class of the same name (the LPA app's SDK, held in
// the tree only in part): the members this app calls, carried across the Messenger link as a Parcelable.
package com.samsung.euicc.lib.message;

import android.content.Context;
import android.os.Parcel;

/** Asks the LPA to store a default SM-DP+ address. */
public class SetServerAddressRequest extends Request {
    public static final Creator<SetServerAddressRequest> CREATOR = new Creator<SetServerAddressRequest>() {
        public SetServerAddressRequest createFromParcel(Parcel parcel) {
            return new SetServerAddressRequest(parcel);
        }

        public SetServerAddressRequest[] newArray(int size) {
            return new SetServerAddressRequest[size];
        }
    };
    private final String mAddress;

    public SetServerAddressRequest(String address, Context context) {
        super(context);
        setResponseClass(SetServerAddressResponse.class);
        mAddress = address;
    }

    private SetServerAddressRequest(Parcel parcel) {
        super(parcel);
        mAddress = parcel.readString();
    }

    public String getAddress() {
        return mAddress;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(mAddress);
    }
}
