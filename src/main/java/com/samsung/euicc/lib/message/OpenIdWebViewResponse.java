/*
 * Returns an OpenID URL and an OAuth code string as a Response. It writes them after the
 * superclass fields in the order URL then code, and the Parcel constructor reads them back the
 * same way.
 */
package com.samsung.euicc.lib.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class OpenIdWebViewResponse extends Response {
    private String mOauthCode;
    private String mOpenIdUrl;

    public String getOauthCode() {
        return this.mOauthCode;
    }

    public String getOpenIdUrl() {
        return this.mOpenIdUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Private, so a reply built locally must come through the three-argument constructor that
     * supplies both strings.
     */
    private OpenIdWebViewResponse(Context context) {
        super(context);
    }

    public OpenIdWebViewResponse(Context context, String openIdUrl, String oauthCode) {
        this(context);
        // A null argument leaves the field null, and writeString carries that null as null.
        if (openIdUrl != null) {
            this.mOpenIdUrl = openIdUrl;
        }
        if (oauthCode != null) {
            this.mOauthCode = oauthCode;
        }
    }

    private OpenIdWebViewResponse(Parcel parcel) {
        super(parcel);
        this.mOpenIdUrl = parcel.readString();
        // Order matters: swapping these two reads would put the OAuth code into the URL field.
        this.mOauthCode = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(this.mOpenIdUrl);
        parcel.writeString(this.mOauthCode);
    }

    public static final Parcelable.Creator<OpenIdWebViewResponse> CREATOR = new Parcelable.Creator<OpenIdWebViewResponse>() {
        @Override // android.os.Parcelable.Creator
        public OpenIdWebViewResponse createFromParcel(Parcel parcel) {
            return new OpenIdWebViewResponse(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public OpenIdWebViewResponse[] newArray(int size) {
            return new OpenIdWebViewResponse[size];
        }
    };

}
