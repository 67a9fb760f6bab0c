/*
 * Reply to an authentication request, carrying the resulting AuthenticationState, a WebViewData
 * and an optional token string. The private Parcel constructor reads fields in the exact order
 * writeToParcel writes them after the superclass: state name, then the serialized WebViewData,
 * then the token. The two-argument constructor is for replies without a token and leaves it null.
 */
package com.samsung.oda.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.oda.lib.message.data.AuthenticationState;
import com.samsung.oda.lib.message.data.WebViewData;

public class OdaAuthResponse extends OdaResponse {
	private AuthenticationState mAuthState;
	private WebViewData mWebViewData;
	private String mAuthToken;
	
	private OdaAuthResponse(Parcel in) {
		super(in);
		// The enum is decoded by name, so a name unknown to this side throws
		// IllegalArgumentException.
		mAuthState = AuthenticationState.valueOf(in.readString());
		// WebViewData travels by Java serialization rather than as a Parcelable, hence the cast
		// from Serializable.
		mWebViewData = (WebViewData) in.readSerializable();
		mAuthToken = in.readString();
	}
	
	public OdaAuthResponse(AuthenticationState authState, WebViewData webViewData) {
		super();
		mAuthState = authState;
		mWebViewData = webViewData;
		mAuthToken = null;

	}
	
	public OdaAuthResponse(AuthenticationState authState, WebViewData webViewData, String authToken) {
		super();
		mAuthState = authState;
		mWebViewData = webViewData;
		mAuthToken = authToken;
	}
	
	public AuthenticationState getAuthState() {
		return mAuthState;
	}

	public String getAuthToken() {
        return mAuthToken;
    }

    public WebViewData getWebViewData() {
		return mWebViewData;
	}

	@Override
	public int describeContents() {
		
		return 0;
	}

	public static final Parcelable.Creator<OdaAuthResponse> CREATOR
			= new Parcelable.Creator<OdaAuthResponse>() {
		public OdaAuthResponse createFromParcel(Parcel in) {
			return new OdaAuthResponse(in);
		}	 
		
		public OdaAuthResponse[] newArray(int size) {
			return new OdaAuthResponse[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// mAuthState must be non-null, or name() throws before anything else is written.
		dest.writeString(mAuthState.name());
		dest.writeSerializable(mWebViewData);
		// A null token is allowed; Parcel writes a null string and readString returns null on the
		// other side.
		dest.writeString(mAuthToken);
	}
}
