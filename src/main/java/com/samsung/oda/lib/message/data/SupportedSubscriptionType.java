/*
 * A named boolean flag that can travel as a Parcel or be serialized. It can only be built from a
 * Parcel, but its public fields can be assigned directly afterward. writeToParcel writes the name
 * and then the flag, and the constructor reads them back in that order.
 */
package com.samsung.oda.lib.message.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SupportedSubscriptionType implements Parcelable, Serializable {
    /**
     * Fixed serialization stream id; changing it breaks deserialization of instances written with
     * the old value.
     */
    private static final long serialVersionUID = 10090001L;

    public static final Parcelable.Creator<SupportedSubscriptionType> CREATOR = new Parcelable.Creator<SupportedSubscriptionType>() {
        @Override
        public SupportedSubscriptionType createFromParcel(Parcel in) {
            return new SupportedSubscriptionType(in);
        }

        @Override
        public SupportedSubscriptionType[] newArray(int size) {
            return new SupportedSubscriptionType[size];
        }
    };

    /**
     * Public and non-final, so getName and getValue return whatever a caller last assigned here.
     */
    public String name;
    public boolean value;

    public SupportedSubscriptionType(Parcel in) {
        this.name = in.readString();
        this.value = in.readBoolean();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return this.name;
    }

    public boolean getValue() {
        return this.value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeBoolean(value);
    }
}
