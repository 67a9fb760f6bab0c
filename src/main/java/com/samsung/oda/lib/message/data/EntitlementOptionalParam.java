/*
 * A single name/value string pair attached to an entitlement server setting. It can be marshalled
 * either as a Parcelable or by Java serialization. There is no public constructor and there are no
 * setters. Instances therefore come only from a parcel through CREATOR, or from a serialized
 * stream, and the values are fixed once read. Both values may be null.
 */
package com.samsung.oda.lib.message.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EntitlementOptionalParam implements Parcelable, Serializable {
    /**
     * Changing this breaks Java deserialization of instances stored or sent earlier.
     */
    private static final long serialVersionUID = 10040001L;

    private String name;

    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /* -----------------------------------------------------
     * [Parcelable]
     * ----------------------------------------------------- */
    public static final Parcelable.Creator<EntitlementOptionalParam> CREATOR = new Parcelable.Creator<EntitlementOptionalParam>() {
        public EntitlementOptionalParam createFromParcel(Parcel in) {
            return new EntitlementOptionalParam(in);
        }

        public EntitlementOptionalParam[] newArray(int size) {
            return new EntitlementOptionalParam[size];
        }
    };

    /**
     * Reads the name before the value, the same order writeToParcel writes them.
     */
    private EntitlementOptionalParam(Parcel in) {
        name = in.readString();
        value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
    }
}
