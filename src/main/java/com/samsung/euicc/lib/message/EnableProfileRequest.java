/*
 * Builds a Request that carries an ICCID string and an int port, and registers
 * EnableProfileResponse as its reply class. The public constructors take the ICCID with or without
 * a port, and the port defaults to 0. The parcel holds the ICCID, then the port, after the base
 * Request state.
 */
package com.samsung.euicc.lib.message;

import android.content.Context;
import android.os.Parcel;

public class EnableProfileRequest extends Request {

    public static final Creator<EnableProfileRequest> CREATOR = new Creator<EnableProfileRequest>() {
        public EnableProfileRequest createFromParcel(Parcel parcel) {
            return new EnableProfileRequest(parcel);
        }

        public EnableProfileRequest[] newArray(int size) {
            return new EnableProfileRequest[size];
        }
    };
    private String mIccid;
    private int mPort;

    private EnableProfileRequest(Parcel parcel) {
        super(parcel);
        mIccid = parcel.readString();
        // The read order must match writeToParcel: the ICCID string first, then the port int.
        mPort = parcel.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public String getIccid() {
        return mIccid;
    }

    public int getPort() {
        return mPort;
    }

    @Override // com.samsung.euicc.lib.message.Request, android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(mIccid);
        parcel.writeInt(mPort);
    }

    private EnableProfileRequest(Context context) {
        super(context);
        super.setResponseClass(EnableProfileResponse.class);
    }

    /**
     * Sets the port to 0 when the caller gives none.
     */
    public EnableProfileRequest(String iccid, Context context) {
        this(context);
        mIccid = iccid;
        mPort = 0;
    }

    /**
     * Chains through the ICCID constructor, so the port is first set to 0 and then overwritten
     * with the given value.
     */
    public EnableProfileRequest(String iccid, int port, Context context) {
        this(iccid, context);
        mPort = port;
    }
}
