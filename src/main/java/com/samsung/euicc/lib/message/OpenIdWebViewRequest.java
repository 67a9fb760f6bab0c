/*
 * Sends a WebViewData object with the MessageBase header, writing it as a Serializable after the
 * header fields. It is built with the no-argument MessageBase constructor, so no package name is
 * recorded.
 */
package com.samsung.euicc.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.euicc.lib.message.data.WebViewData;

public class OpenIdWebViewRequest extends MessageBase {
    private WebViewData mWebViewData;

    @Override // com.samsung.euicc.lib.message.MessageBase, android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public WebViewData getWebViewData() {
        return this.mWebViewData;
    }

    @Override // com.samsung.euicc.lib.message.MessageBase
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeSerializable(this.mWebViewData);
    }

    /**
     * The data object is kept as given. Null is allowed, since writeSerializable writes null.
     */
    public OpenIdWebViewRequest(WebViewData webViewData) {
        this.mWebViewData = webViewData;
    }

    private OpenIdWebViewRequest(Parcel parcel) {
        super(parcel);
        this.mWebViewData = null;
        // Read after the superclass header, matching the order in writeToParcel. The cast needs
        // the Serializable that is read back to be a WebViewData.
        this.mWebViewData = (WebViewData) parcel.readSerializable();
    }

    public static final Parcelable.Creator<OpenIdWebViewRequest> CREATOR = new Parcelable.Creator<OpenIdWebViewRequest>() {
        @Override // android.os.Parcelable.Creator
        public OpenIdWebViewRequest createFromParcel(Parcel parcel) {
            return new OpenIdWebViewRequest(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public OpenIdWebViewRequest[] newArray(int size) {
            return new OpenIdWebViewRequest[size];
        }
    };

}
