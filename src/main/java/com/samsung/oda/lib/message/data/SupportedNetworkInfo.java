/*
 * Holds six network identifier strings (MCC, MNC, two group ids, SPN and subset) that can travel
 * as a Parcel or be serialized. The only constructor takes a Parcel and there are no setters, so
 * every instance is read from a parcel. OdaOperatorInfo reads lists of these through CREATOR.
 */
package com.samsung.oda.lib.message.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SupportedNetworkInfo implements Parcelable, Serializable {
    /**
     * Fixed serialization stream id; changing it breaks deserialization of instances written with
     * the old value.
     */
    private static final long serialVersionUID = 10080001L;

    public static final Parcelable.Creator<SupportedNetworkInfo> CREATOR = new Parcelable.Creator<SupportedNetworkInfo>() {
        @Override
        public SupportedNetworkInfo createFromParcel(Parcel in) {
            return new SupportedNetworkInfo(in);
        }

        @Override
        public SupportedNetworkInfo[] newArray(int size) {
            return new SupportedNetworkInfo[size];
        }
    };

    private String mcc = null;
    private String mnc = null;
    private String gid1 = null;
    private String gid2 = null;
    private String spn = null;
    private String subset = null;

    @Override
    public int describeContents() {
        return 0;
    }

    public String getGid1() {
        return gid1;
    }

    public String getGid2() {
        return gid2;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public String getSpn() {
        return spn;
    }

    public String getSubset() {
        return subset;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mcc);
        dest.writeString(mnc);
        dest.writeString(gid1);
        dest.writeString(gid2);
        dest.writeString(spn);
        dest.writeString(subset);
    }

    /**
     * Unlike the other Parcelable constructors in these files, this one is public, so other code
     * can also read an instance directly from a Parcel positioned at its first field.
     */
    public SupportedNetworkInfo(Parcel in) {
        this.mcc = in.readString();
        this.mnc = in.readString();
        this.gid1 = in.readString();
        this.gid2 = in.readString();
        this.spn = in.readString();
        this.subset = in.readString();
    }
}
