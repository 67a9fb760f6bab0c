/*
 * Builds a Request that carries one ICCID string and registers DeleteProfileResponse as its reply
 * class. The only public constructor takes the ICCID. The parcel holds that string after the base
 * Request state, and the parcel constructor reads it back in the same position.
 */
package com.samsung.euicc.lib.message;

import android.content.Context;
import android.os.Parcel;

public class DeleteProfileRequest extends Request {

    public static final Creator<DeleteProfileRequest> CREATOR = new Creator<DeleteProfileRequest>() {
        public DeleteProfileRequest createFromParcel(Parcel parcel) {
            return new DeleteProfileRequest(parcel);
        }

        public DeleteProfileRequest[] newArray(int size) {
            return new DeleteProfileRequest[size];
        }
    };
    private String mIccid;

    private DeleteProfileRequest(Parcel parcel) {
        super(parcel);
        mIccid = parcel.readString();
    }

    public int describeContents() {
        return 0;
    }

    public String getIccid() {
        return mIccid;
    }

    @Override // com.samsung.euicc.lib.message.Request, android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(mIccid);
    }

    /**
     * Private, so every caller must go through the ICCID constructor. It only runs the base setup
     * and registers the reply class.
     */
    private DeleteProfileRequest(Context context) {
        super(context);
        super.setResponseClass(DeleteProfileResponse.class);
    }

    public DeleteProfileRequest(String iccid, Context context) {
        this(context);
        mIccid = iccid;
    }
}
