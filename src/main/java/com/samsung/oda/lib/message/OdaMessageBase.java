/*
 * Holds the fields every request and response shares: a version string, a type enum, the creating
 * package name, a token and a string-to-string bundle. Subclasses call super first in both
 * writeToParcel and the parcel constructor, so these fields always lead the parcel and subclass
 * fields follow. The bundle is flattened to a count followed by key/value pairs and rebuilt into a
 * new HashMap on read.
 */
package com.samsung.oda.lib.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.oda.lib.message.versioning.VersionInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a base message of {@link OdaRequest} and {@link OdaResponse}.
 */
public class OdaMessageBase implements Parcelable {

    //==============================================================================================
    // CONSTANTS
    //==============================================================================================

    static final String TAG = "SamsungOda";

    //==============================================================================================
    // PARCELS
    //==============================================================================================

    public static final Parcelable.Creator<OdaMessageBase> CREATOR
            = new Parcelable.Creator<OdaMessageBase>() {
        public OdaMessageBase createFromParcel(Parcel in) {
            return new OdaMessageBase(in);
        }

        public OdaMessageBase[] newArray(int size) {
            return new OdaMessageBase[size];
        }
    };

    //==============================================================================================
    // Instance variables
    //==============================================================================================

    private String mSwVersion;

    /**
     * Indicate the request/response type
     */
    private Enum mType;

    /**
     * Package name where the message is created
     */
    private String mPackageName;

    /**
     * Unique token of the request
     */
    private int mToken;

    /**
     * Supplementary info
     */
    private Map<String, String> mBundle;

    //==============================================================================================
    // Parcelable Methods
    //==============================================================================================

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order (version, type, package, token, bundle count, pairs) must match
        // OdaMessageBase(Parcel) exactly, or every later field shifts.
        out.writeString(mSwVersion);
        // The enum crosses as a Serializable, so the receiver must have the same enum class to
        // read it; the parcel constructor casts it back to Enum.
        out.writeSerializable(mType);
        out.writeString(mPackageName);
        out.writeInt(mToken);

        // For a bundle {"a":"1","b":"2"} this writes 2, then "a","1","b","2"; the order of pairs
        // follows HashMap iteration.
        out.writeInt(mBundle.size());
        for (Map.Entry<String, String> entry : mBundle.entrySet()) {
            out.writeString(entry.getKey());
            out.writeString(entry.getValue());
        }
    }

    //==============================================================================================
    // Constructors & Setters
    //==============================================================================================

    public OdaMessageBase() {
        // The version is taken where the message is created; a copy rebuilt from a parcel carries
        // the sender's value instead.
        mSwVersion = VersionInfo.getVersionString();

        mBundle = new HashMap<String, String>();
    }

    public OdaMessageBase(Context context) {
        mSwVersion = VersionInfo.getVersionString();

        mBundle = new HashMap<String, String>();

        // This constructor records the calling package; the no-argument constructor leaves it
        // null.
        mPackageName = context.getPackageName();
    }

    public OdaMessageBase(Parcel in) {
        mSwVersion = in.readString();
        mType = (Enum) in.readSerializable();
        mPackageName = in.readString();
        mToken = in.readInt();

        // A new map is made even when the count is 0, so getBundle returns an empty map rather
        // than null after a round trip.
        mBundle = new HashMap<String, String>();
        final int size = in.readInt();

        for (int i = 0; i < size; ++i) {
            String key = in.readString();
            String value = in.readString();

            // If a key repeated, the later pair would replace the earlier one.
            mBundle.put(key, value);
        }
    }

    //==============================================================================================
    // Basic Methods
    //==============================================================================================

    public void addToBundle(final String itemName, final String object) {
        // put replaces any existing value stored under the same name.
        mBundle.put(itemName, object);
    }

    //==============================================================================================
    // Getters & Setters
    //==============================================================================================

    public String getVersion() {
        return mSwVersion;
    }

    public int getToken() {
        return mToken;
    }

    public OdaMessageBase setToken(int token) {
        mToken = token;
        // Returns this so calls can be chained.
        return this;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public Map<String, String> getBundle() {
        // Returns the live map, so edits made through it change what writeToParcel sends.
        return mBundle;
    }
}
