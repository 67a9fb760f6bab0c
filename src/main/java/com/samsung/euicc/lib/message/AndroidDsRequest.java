/*
 * Packs an optional push service name and push token into a Request that can cross a Parcel, and
 * registers RetrieveEventResponse as the reply class. The context-only constructor leaves both
 * strings null. The parcel holds the base Request state first, then the service, then the token.
 */
package com.samsung.euicc.lib.message;

import android.content.Context;
import android.os.Parcel;

public class AndroidDsRequest extends Request {

    public static final Creator<AndroidDsRequest> CREATOR = new Creator<AndroidDsRequest>() {
        public AndroidDsRequest createFromParcel(Parcel parcel) {
            return new AndroidDsRequest(parcel);
        }

        public AndroidDsRequest[] newArray(int size) {
            return new AndroidDsRequest[size];
        }
    };
    final String mPushService;
    final String mPushToken;

    private AndroidDsRequest(Parcel parcel) {
        super(parcel);
        // These reads must follow the order that writeToParcel uses. Swapping the two lines on
        // either side would silently exchange the service and the token.
        mPushService = parcel.readString();
        mPushToken = parcel.readString();
    }

    public int describeContents() {
        return 0;
    }

    public String getPushService() {
        return mPushService;
    }

    public String getPushToken() {
        return mPushToken;
    }

    @Override // com.samsung.euicc.lib.message.Request, android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(mPushService);
        parcel.writeString(mPushToken);
    }

    public AndroidDsRequest(Context context) {
        this(context, null, null);
    }

    public AndroidDsRequest(Context context, String pushService, String pushToken) {
        super(context);
        super.setResponseClass(RetrieveEventResponse.class);
        mPushService = pushService;
        mPushToken = pushToken;
    }
}
