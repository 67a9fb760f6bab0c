/*
 * Tells, per API interface, whether authentication is needed, as an index, a name and a flag. It
 * can travel either as a Parcel or by Java serialization.
 */
package com.samsung.euicc.lib.message.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 *  API 별 인증 필요 여부를 보낼 때 사용
 */
public class EntitlementAuthentication implements Parcelable, Serializable {
    /** index of interface */
    public int index;
    /** interface name */
    public String name;
    /** if authentication is necessary, true */
    public boolean value;

    /**
     * Reads index, name, then flag, matching writeToParcel; as the only constructor shown, it
     * means instances are built from a Parcel.
     */
    public EntitlementAuthentication(Parcel in) {
        index = in.readInt();
        name = in.readString();
        value = in.readBoolean();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format, so a new field must go at the same position here
        // and in the Parcel constructor.
        dest.writeInt(index);
        dest.writeString(name);
        dest.writeBoolean(value);
    }

    public static final Creator<EntitlementAuthentication> CREATOR = new Creator<EntitlementAuthentication>() {
        @Override
        public EntitlementAuthentication createFromParcel(Parcel in) {
            return new EntitlementAuthentication(in);
        }

        @Override
        public EntitlementAuthentication[] newArray(int size) {
            return new EntitlementAuthentication[size];
        }
    };
}
