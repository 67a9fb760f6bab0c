/*
 * Asks for a profile list, carrying a ListProfileOption, a one-by-one flag and an ICCID string,
 * with ListProfileResponse as the reply type. The option travels as its enum name and is turned
 * back with valueOf. The flag travels as an int.
 */
package com.samsung.euicc.lib.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.euicc.lib.message.data.ListProfileOption;

public class ListProfileRequest extends Request {
    private String mIccid;
    private boolean mIsOneByOne;
    private ListProfileOption mOption;

    public String getIccid() {
        return this.mIccid;
    }

    public ListProfileOption getOption() {
        return this.mOption;
    }

    public boolean isOnebyOne() {
        return this.mIsOneByOne;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // The option must be non-null here because name() is called on it. The flag is written as
        // 1 for true and 0 for false.
        parcel.writeString(this.mOption.name());
        parcel.writeString(this.mIccid);
        parcel.writeInt(this.mIsOneByOne ? 1 : 0);
    }

    /**
     * Defaults to GET_ALL_PROFILES with one-by-one set to true.
     */
    public ListProfileRequest(Context context) {
        super(context);
        super.setResponseClass(ListProfileResponse.class);
        this.mOption = ListProfileOption.GET_ALL_PROFILES;
        this.mIsOneByOne = true;
    }

    public ListProfileRequest(ListProfileOption listProfileOption, boolean isOneByOne, Context context) {
        super(context);
        super.setResponseClass(ListProfileResponse.class);
        this.mOption = listProfileOption;
        this.mIsOneByOne = isOneByOne;
    }

    private ListProfileRequest(Parcel parcel) {
        super(parcel);
        // valueOf throws if the name read is not a constant of ListProfileOption, so the sender
        // and receiver need the same enum.
        this.mOption = ListProfileOption.valueOf(parcel.readString());
        this.mIccid = parcel.readString();
        // Any non-zero int counts as true.
        this.mIsOneByOne = parcel.readInt() != 0;
    }

    public static final Parcelable.Creator<ListProfileRequest> CREATOR = new Parcelable.Creator<ListProfileRequest>() {
        @Override // android.os.Parcelable.Creator
        public ListProfileRequest createFromParcel(Parcel parcel) {
            return new ListProfileRequest(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ListProfileRequest[] newArray(int size) {
            return new ListProfileRequest[size];
        }
    };

}
