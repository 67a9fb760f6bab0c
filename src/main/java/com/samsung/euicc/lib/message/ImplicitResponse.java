/*
 * Defines a reply with no fields of its own. Everything written or read comes from the Response
 * superclass, and the Creator rebuilds it through the Parcel constructor.
 */
package com.samsung.euicc.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

public class ImplicitResponse extends Response {
    private ImplicitResponse(Parcel parcel) {
        super(parcel);
    }

    /**
     * Used when a reply is built locally rather than read from a Parcel.
     */
    public ImplicitResponse() {
    }

    public static final Parcelable.Creator<ImplicitResponse> CREATOR = new Parcelable.Creator<ImplicitResponse>() {
        @Override // android.os.Parcelable.Creator
        public ImplicitResponse createFromParcel(Parcel parcel) {
            return new ImplicitResponse(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ImplicitResponse[] newArray(int size) {
            return new ImplicitResponse[size];
        }
    };
}
