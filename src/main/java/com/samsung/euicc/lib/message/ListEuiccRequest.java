/*
 * Builds a request with no payload that names ListEuiccResponse as its reply type. Its parcel
 * layout is exactly the superclass's layout.
 */
package com.samsung.euicc.lib.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class ListEuiccRequest extends Request {
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This method only delegates, so any field added to this class must be written here and read
     * in the Parcel constructor in the same order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }

    public ListEuiccRequest(Context context) {
        super(context);
        super.setResponseClass(ListEuiccResponse.class);
    }

    private ListEuiccRequest(Parcel parcel) {
        super(parcel);
    }

    /**
     * Android looks up this static field to rebuild the request on the receiving side.
     */
    public static final Parcelable.Creator<ListEuiccRequest> CREATOR = new Parcelable.Creator<ListEuiccRequest>() {
        @Override // android.os.Parcelable.Creator
        public ListEuiccRequest createFromParcel(Parcel parcel) {
            return new ListEuiccRequest(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ListEuiccRequest[] newArray(int size) {
            return new ListEuiccRequest[size];
        }
    };

}
