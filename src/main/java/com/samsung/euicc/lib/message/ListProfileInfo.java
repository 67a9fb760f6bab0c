/*
 * Wraps a list of ProfileInfoItem objects with the MessageBase header and sends it through a
 * Parcel as a typed list. The public constructor keeps the caller's list. The Parcel constructor
 * rebuilds a fresh list using the item Creator.
 */
package com.samsung.euicc.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.euicc.lib.message.data.ProfileInfoItem;

import java.util.ArrayList;
import java.util.List;

public class ListProfileInfo extends MessageBase {
    private List<ProfileInfoItem> mProfileInfoList;

    public List<ProfileInfoItem> getList() {
        return this.mProfileInfoList;
    }

    public int size() {
        return this.mProfileInfoList.size();
    }

    /**
     * A null list becomes an empty list, so size() does not fail. A non-null list is kept as the
     * same object, so the caller's later changes show up here and are written out.
     */
    public ListProfileInfo(List<ProfileInfoItem> list) {
        this.mProfileInfoList = new ArrayList<>();
        if (list != null) {
            this.mProfileInfoList = list;
        }
    }

    @Override // com.samsung.euicc.lib.message.MessageBase, android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeTypedList(this.mProfileInfoList);
    }

    public static final Parcelable.Creator<ListProfileInfo> CREATOR = new Parcelable.Creator<ListProfileInfo>() {
        @Override // android.os.Parcelable.Creator
        public ListProfileInfo createFromParcel(Parcel parcel) {
            return new ListProfileInfo(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ListProfileInfo[] newArray(int size) {
            return new ListProfileInfo[size];
        }
    };

    private ListProfileInfo(Parcel parcel) {
        super(parcel);
        // The list is created and assigned before reading so that readTypedList fills it in place,
        // after the superclass header has been consumed.
        ArrayList<ProfileInfoItem> profileInfoList = new ArrayList<>();
        this.mProfileInfoList = profileInfoList;
        parcel.readTypedList(profileInfoList, ProfileInfoItem.CREATOR);
    }
}
