// Stand-in for the ODA message library class of the same name (the vendor's ODA SDK, held in the
// tree only in part): a named operator feature inside OdaOperatorInfo, parcelled with it.
package com.samsung.oda.lib.message.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** An operator feature: a name and its value as text. */
public class OperatorFeature implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public static final Parcelable.Creator<OperatorFeature> CREATOR = new Parcelable.Creator<OperatorFeature>() {
        @Override
        public OperatorFeature createFromParcel(Parcel in) {
            return new OperatorFeature(in);
        }

        @Override
        public OperatorFeature[] newArray(int size) {
            return new OperatorFeature[size];
        }
    };

    private String name = null;
    private String value = null;

    private OperatorFeature(Parcel in) {
        name = in.readString();
        value = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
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
