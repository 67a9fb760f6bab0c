/*
 * Extends the shared message fields with a result code, two ES codes, an ES error string and a
 * list of HTTP log lines. These are written after the base fields and read back in the same order.
 * The no-argument and Context constructors start from the same defaults; the parcel constructor
 * instead takes every value from the parcel.
 */
package com.samsung.oda.lib.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OdaResponse extends OdaMessageBase {

    public static final Parcelable.Creator<OdaResponse> CREATOR
            = new Parcelable.Creator<OdaResponse>() {
        public OdaResponse createFromParcel(Parcel in) {
            return new OdaResponse(in);
        }

        public OdaResponse[] newArray(int size) {
            return new OdaResponse[size];
        }
    };

    /**
     * Result code from ODA to indicate whether the request was success or failed
     */
    private int mResultCode;

    /**
     * ES API code
     */
    private int mEsApiCode;

    /**
     * ES set error code
     */
    private int mEsErrorCode;

    /**
     * ES set error description
     */
    private String mEsErrorString;

    /**
     * ODA set HTTP log
     */
    private ArrayList<String> mHttpLogs;

    public OdaResponse() {
        // Defaults are codes 0, no error string and an empty log list, so getHttpLogs is not null
        // on a locally built response.
        mResultCode = 0;
        mEsApiCode = 0;
        mEsErrorCode = 0;
        mEsErrorString = null;
        mHttpLogs = new ArrayList<>();
    }

    public OdaResponse(Parcel in) {
        // The base fields are read first, matching writeToParcel, which calls super before writing
        // its own fields.
        super(in);

        mResultCode = in.readInt();
        mEsApiCode = in.readInt();
        mEsErrorCode = in.readInt();
        mEsErrorString = in.readString();
        // createStringArrayList pairs with writeStringList; a null list written as null reads back
        // as null, not as an empty list.
        mHttpLogs = in.createStringArrayList();
    }

    public OdaResponse(Context context) {
        // Same defaults as the no-argument constructor, but the base also records the context's
        // package name.
        super(context);
        mResultCode = 0;
        mEsApiCode = 0;
        mEsErrorCode = 0;
        mEsErrorString = null;
        mHttpLogs = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        out.writeInt(mResultCode);
        out.writeInt(mEsApiCode);
        out.writeInt(mEsErrorCode);
        out.writeString(mEsErrorString);
        out.writeStringList(mHttpLogs);
    }

    public int getResultCode() {
        return mResultCode;
    }

    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    public int getEsApiCode() {
        return mEsApiCode;
    }

    public void setEsApiCode(int esApiCode) {
        mEsApiCode = esApiCode;
    }

    public int getEsErrorCode() {
        return mEsErrorCode;
    }

    public void setEsErrorCode(int esErrorCode) {
        mEsErrorCode = esErrorCode;
    }

    public String getEsErrorString() {
        return mEsErrorString;
    }

    public void setEsErrorString(String esErrorString) {
        mEsErrorString = esErrorString;
    }

    public ArrayList<String> getHttpLogs() {
        return mHttpLogs;
    }

    public void setHttpLogs(ArrayList<String> httpLogs) {
        // Stores the given list as is, replacing the default list.
        mHttpLogs = httpLogs;
    }
}
