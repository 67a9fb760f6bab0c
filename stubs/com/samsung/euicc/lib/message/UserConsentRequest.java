// Stand-in for the eUICC/LPA message library class of the same name (the LPA app's SDK, held in
// the tree only in part): the members this app calls, carried across the Messenger link as a Parcelable.
package com.samsung.euicc.lib.message;

import android.content.Context;
import android.os.Parcel;

/** Sent by the LPA while a download waits for the user's consent. */
public class UserConsentRequest extends Request {
    public static final Creator<UserConsentRequest> CREATOR = new Creator<UserConsentRequest>() {
        public UserConsentRequest createFromParcel(Parcel parcel) {
            return new UserConsentRequest(parcel);
        }

        public UserConsentRequest[] newArray(int size) {
            return new UserConsentRequest[size];
        }
    };

    public UserConsentRequest(Context context) {
        super(context);
        setResponseClass(UserConsentResponse.class);
    }

    private UserConsentRequest(Parcel parcel) {
        super(parcel);
    }
}
