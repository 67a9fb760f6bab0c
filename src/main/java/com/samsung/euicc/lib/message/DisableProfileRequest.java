/*
 * Builds a Request that carries one ICCID string and registers DisableProfileResponse as its reply
 * class. The only public constructor takes the ICCID. The parcel holds that string after the base
 * Request state, in the position where the parcel constructor reads it.
 */
package com.samsung.euicc.lib.message;

import android.content.Context;
import android.os.Parcel;

public class DisableProfileRequest extends Request {

    public static final Creator<DisableProfileRequest> CREATOR = new Creator<DisableProfileRequest>() {
        public DisableProfileRequest createFromParcel(Parcel parcel) {
            return new DisableProfileRequest(parcel);
        }

        public DisableProfileRequest[] newArray(int size) {
            return new DisableProfileRequest[size];
        }
    };
    public static final String DISABLE_TEST_PROFILE = "DISABLE_TEST_PROFILE";
    private String mIccid;

    private DisableProfileRequest(Parcel parcel) {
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
     * Private, so every caller must supply an ICCID through the public constructor, which chains
     * here first.
     */
    private DisableProfileRequest(Context context) {
        super(context);
        super.setResponseClass(DisableProfileResponse.class);
    }

    /**
     * The ICCID is set after this(context), so the reply class is always registered before the
     * field is filled.
     */
    public DisableProfileRequest(String iccid, Context context) {
        this(context);
        mIccid = iccid;
    }
}
