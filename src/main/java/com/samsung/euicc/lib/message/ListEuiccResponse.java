/*
 * Returns a sparse array of entries as a Response and carries it across a Parcel after the
 * superclass fields.
 */
package com.samsung.euicc.lib.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public class ListEuiccResponse extends Response {
    /**
     * Holds key-to-value entries; the values are read back with the String class loader.
     */
    private SparseArray<Object> mEuiccRspVersionArray;

    public SparseArray<Object> getList() {
        return this.mEuiccRspVersionArray;
    }

    private ListEuiccResponse() {
    }

    /**
     * Stores a shallow clone, so later puts on the caller's array do not reach this response. A
     * null array throws here.
     */
    public ListEuiccResponse(SparseArray<Object> sparseArray) {
        this();
        this.mEuiccRspVersionArray = sparseArray.clone();
    }

    private ListEuiccResponse(Parcel parcel) {
        super(parcel);
        // The read order must follow writeToParcel: superclass data first, then the array.
        this.mEuiccRspVersionArray = parcel.readSparseArray(String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeSparseArray(this.mEuiccRspVersionArray);
    }

    public static final Parcelable.Creator<ListEuiccResponse> CREATOR = new Parcelable.Creator<ListEuiccResponse>() {
        @Override // android.os.Parcelable.Creator
        public ListEuiccResponse createFromParcel(Parcel parcel) {
            return new ListEuiccResponse(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ListEuiccResponse[] newArray(int size) {
            return new ListEuiccResponse[size];
        }
    };

}
