/*
 * Forms the common header for these messages: a hash string, a version string, an enum type, a
 * package name, an int token and a string-to-string bundle. The subclasses shown write this header
 * first and then append their own fields. Their Parcel constructors call the Parcel constructor
 * here before reading their own fields, so the write and read orders must stay paired. The
 * no-argument and Context constructors stamp the default hash and version; of those two, only the
 * Context one records a package name.
 */
package com.samsung.euicc.lib.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.euicc.lib.message.versioning.VersionInfo;

import java.util.HashMap;
import java.util.Map;

public class MessageBase implements Parcelable {
    private Map<String, String> mBundle;
    private String mPackageName;
    private String mSha256;
    private String mSwVersion;
    private int mToken;
    /**
     * Any enum may be stored. It is sent with writeSerializable and cast back to Enum on read.
     */
    private Enum mType;

    public MessageBase() {
        this.mSha256 = HashCode.SHA256;
        this.mSwVersion = VersionInfo.getVersionString();
        this.mBundle = new HashMap<>();
    }

    public void addToBundle(String key, String value) {
        this.mBundle.put(key, value);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public Map<String, String> getBundle() {
        return this.mBundle;
    }

    public String getHash() {
        return this.mSha256;
    }

    public String getPackageName() {
        return this.mPackageName;
    }

    public int getToken() {
        return this.mToken;
    }

    public Enum getType() {
        return this.mType;
    }

    public String getVersion() {
        return this.mSwVersion;
    }

    /**
     * The base class reports true.
     */
    public boolean isLast() {
        return true;
    }

    /**
     * Returns this so a caller can chain the token onto construction.
     */
    public MessageBase setToken(int token) {
        this.mToken = token;
        return this;
    }

    public void setType(Enum type) {
        this.mType = type;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.mSha256);
        parcel.writeString(this.mSwVersion);
        parcel.writeSerializable(this.mType);
        parcel.writeString(this.mPackageName);
        parcel.writeInt(this.mToken);
        // The entry count goes first so the reader knows how many key and value pairs follow. For
        // example, a bundle {a=1} writes 1, "a", "1".
        parcel.writeInt(this.mBundle.size());
        for (Map.Entry<String, String> entry : this.mBundle.entrySet()) {
            parcel.writeString(entry.getKey());
            parcel.writeString(entry.getValue());
        }
    }

    public MessageBase(Parcel parcel) {
        // The defaults are set first and then overwritten by the values read from the Parcel.
        this.mSha256 = HashCode.SHA256;
        this.mSwVersion = VersionInfo.getVersionString();
        this.mBundle = new HashMap<>();
        this.mSha256 = parcel.readString();
        this.mSwVersion = parcel.readString();
        this.mType = (Enum) parcel.readSerializable();
        this.mPackageName = parcel.readString();
        this.mToken = parcel.readInt();
        int readInt = parcel.readInt();
        for (int i = 0; i < readInt; i++) {
            this.mBundle.put(parcel.readString(), parcel.readString());
        }
    }

    public MessageBase(Context context) {
        this.mSha256 = HashCode.SHA256;
        this.mSwVersion = VersionInfo.getVersionString();
        this.mBundle = new HashMap<>();
        this.mPackageName = context.getPackageName();
    }

    public static final Parcelable.Creator<MessageBase> CREATOR = new Parcelable.Creator<MessageBase>() {
        @Override // android.os.Parcelable.Creator
        public MessageBase createFromParcel(Parcel parcel) {
            return new MessageBase(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public MessageBase[] newArray(int size) {
            return new MessageBase[size];
        }
    };

}
