/*
 * Returns two server address strings as a Response and carries them across a Parcel. The
 * superclass fields go first and the two addresses follow in a fixed order, which the Parcel
 * constructor reads back in the same order.
 */
package com.samsung.euicc.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

public class GetServerAddressResponse extends Response {
    private String mDpAddress;
    private String mDsAddress;

    public String getDpAddress() {
        return mDpAddress;
    }

    public String getDsAddress() {
        return mDsAddress;
    }

    private GetServerAddressResponse() {
    }

    /**
     * Either address may be null; Parcel.writeString and readString carry a null through as null.
     */
    public GetServerAddressResponse(String dpAddress, String dsAddress) {
        this();
        this.mDpAddress = dpAddress;
        this.mDsAddress = dsAddress;
    }

    private GetServerAddressResponse(Parcel parcel) {
        super(parcel);
        this.mDpAddress = parcel.readString();
        this.mDsAddress = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor: superclass data, then the DP address,
     * then the DS address.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(this.mDpAddress);
        parcel.writeString(this.mDsAddress);
    }

    public static final Parcelable.Creator<GetServerAddressResponse> CREATOR = new Parcelable.Creator<GetServerAddressResponse>() {
        @Override // android.os.Parcelable.Creator
        public GetServerAddressResponse createFromParcel(Parcel parcel) {
            return new GetServerAddressResponse(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public GetServerAddressResponse[] newArray(int size) {
            return new GetServerAddressResponse[size];
        }
    };

}
