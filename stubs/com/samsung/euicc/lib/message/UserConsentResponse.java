// Stand-in for the eUICC/LPA message library class of the same name (the LPA app's SDK, held in
// the tree only in part): the members this app calls, carried across the Messenger link as a Parcelable.
package com.samsung.euicc.lib.message;

import android.content.Context;
import android.os.Parcel;

/** The user's answer to a consent step: a result (-1 accepted, 1 cancelled) and, if asked, the confirmation code. */
public class UserConsentResponse extends Response {
    public static final Creator<UserConsentResponse> CREATOR = new Creator<UserConsentResponse>() {
        public UserConsentResponse createFromParcel(Parcel parcel) {
            return new UserConsentResponse(parcel);
        }

        public UserConsentResponse[] newArray(int size) {
            return new UserConsentResponse[size];
        }
    };
    private final int mResult;
    private final String mConfirmationCode;

    public UserConsentResponse(int result, String confirmationCode, Context context) {
        super(context);
        mResult = result;
        mConfirmationCode = confirmationCode;
    }

    private UserConsentResponse(Parcel parcel) {
        super(parcel);
        mResult = parcel.readInt();
        mConfirmationCode = parcel.readString();
    }

    public int getResult() {
        return mResult;
    }

    public String getConfirmationCode() {
        return mConfirmationCode;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(mResult);
        parcel.writeString(mConfirmationCode);
    }
}
