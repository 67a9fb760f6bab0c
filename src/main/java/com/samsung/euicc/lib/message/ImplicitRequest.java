/*
 * Defines a request with no payload of its own that names ImplicitResponse as the expected reply
 * type. It is rebuilt from a Parcel entirely by the superclass.
 */
package com.samsung.euicc.lib.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class ImplicitRequest extends Request {
    private ImplicitRequest(Parcel parcel) {
        super(parcel);
    }

    /**
     * Registering ImplicitResponse here ties this request to that reply class.
     */
    public ImplicitRequest(Context context) {
        super(context);
        setResponseClass(ImplicitResponse.class);
    }

    public static final Parcelable.Creator<ImplicitRequest> CREATOR = new Parcelable.Creator<ImplicitRequest>() {
        @Override // android.os.Parcelable.Creator
        public ImplicitRequest createFromParcel(Parcel parcel) {
            return new ImplicitRequest(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ImplicitRequest[] newArray(int size) {
            return new ImplicitRequest[size];
        }
    };
}
