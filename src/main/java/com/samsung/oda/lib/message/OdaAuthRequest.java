/*
 * Carries one authentication step across a Parcel: an AuthenticationState plus an
 * AuthenticationData. When built from a Context, it names OdaAuthResponse as its reply class.
 * writeToParcel lets the superclass write first, then the state's enum name, then the data. The
 * private Parcel constructor reads them back in that same order, so the two methods must change
 * together.
 */
package com.samsung.oda.lib.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.oda.lib.message.data.AuthenticationData;
import com.samsung.oda.lib.message.data.AuthenticationState;

public class OdaAuthRequest extends OdaRequest {
	private AuthenticationState 	mAuthState;
	private AuthenticationData 	mAuthData;
	
	private OdaAuthRequest(Parcel in) {
		super(in);
		// valueOf throws IllegalArgumentException for a string that is not a constant name, so
		// both sides need the same AuthenticationState constants.
		mAuthState = AuthenticationState.valueOf(in.readString());
		// AuthenticationData's own class loader lets the Parcel find that class when rebuilding
		// the object.
		mAuthData =  in.readParcelable(AuthenticationData.class.getClassLoader());
	}
	
	public OdaAuthRequest(Context context, AuthenticationState authState, AuthenticationData authData)
	{
		super(context);
		super.setResponseClass(OdaAuthResponse.class);
		mAuthState = authState;
		mAuthData = authData;
	}
	
	public AuthenticationData getAuthenticationData() {
	    return mAuthData;
	}

	public AuthenticationState getAuthenticationState() {
		return mAuthState;
	}

	@Override
	public int describeContents() {
		
		return 0;
	}

	public static final Parcelable.Creator<OdaAuthRequest> CREATOR
			= new Parcelable.Creator<OdaAuthRequest>() {
		public OdaAuthRequest createFromParcel(Parcel in) {
			return new OdaAuthRequest(in);
		}	 
		
		public OdaAuthRequest[] newArray(int size) {
			return new OdaAuthRequest[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// mAuthState must be non-null here; name() produces the string that the reading side
		// passes to valueOf.
		dest.writeString(mAuthState.name());
		dest.writeParcelable(mAuthData, flags);
	}
}
