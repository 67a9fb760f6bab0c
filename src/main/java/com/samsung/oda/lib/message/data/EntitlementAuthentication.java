/*
 * Describes one authentication entry as an index, a name and a boolean value. It supports two
 * transports: Parcelable, and Java serialization. The fields are public, so callers can set them
 * directly, while the getters only read them. The parcel order is int, string, boolean in both
 * directions.
 */
package com.samsung.oda.lib.message.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EntitlementAuthentication implements Parcelable, Serializable{
    /**
     * Changing this breaks Java deserialization of instances stored or sent earlier.
     */
    private static final long serialVersionUID = 10030001L;
	public int index;
	public String name;
	public boolean value;

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public boolean getValue() {
        return value;
    }

    /**
     * Public, unlike the other Parcel constructors here, so any code with a Parcel can build one.
     * The reads must match writeToParcel: index, then name, then value.
     */
    public EntitlementAuthentication(Parcel in) {
        index = in.readInt();
        name = in.readString();
        // Parcel.readBoolean and writeBoolean exist only from Android API level 29 onward.
        value = in.readBoolean();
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

    @Override
	public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(name);
        dest.writeBoolean(value);
    }
}
