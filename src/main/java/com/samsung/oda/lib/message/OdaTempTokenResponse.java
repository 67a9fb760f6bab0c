/*
 * Holds the server reply to a temporary-token request: the base response fields, plus an
 * AuthenticationData object and an old-device-info string. The reply crosses process boundaries as
 * a Parcelable. writeToParcel and the private Parcel constructor must handle the fields in the
 * same order: first the base fields, then the auth data, then the string. The setters fill the
 * object before it is written, and the getters read it back after CREATOR rebuilds it.
 */
package com.samsung.oda.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.oda.lib.message.data.AuthenticationData;

public class OdaTempTokenResponse extends OdaResponse {
	private AuthenticationData mAuthData;
	private String mOldDeviceInfo;

	public OdaTempTokenResponse() {
	}

	/* -----------------------------------------------------
	 * [Parcelable]
	 * ----------------------------------------------------- */
	public static final Parcelable.Creator<OdaTempTokenResponse> CREATOR = new Parcelable.Creator<OdaTempTokenResponse>() {
		public OdaTempTokenResponse createFromParcel(Parcel in) {
			return new OdaTempTokenResponse(in);
		}

		public OdaTempTokenResponse[] newArray(int size) {
			return new OdaTempTokenResponse[size];
		}
	};

	/**
	 * Reached only through CREATOR. super(in) must run first because the base fields come first in
	 * the parcel, and reading them out of order would shift every later value.
	 */
	private OdaTempTokenResponse(Parcel in) {
		super(in);
		// AuthenticationData's own class loader lets the unmarshalling find that class. A null
		// mAuthData was written as a null marker and comes back as null.
		mAuthData = in.readParcelable(AuthenticationData.class.getClassLoader());
		mOldDeviceInfo = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Base fields go first so the byte layout matches the read order in the Parcel
		// constructor.
		super.writeToParcel(dest, flags);
		dest.writeParcelable(mAuthData, flags);
		dest.writeString(mOldDeviceInfo);
	}

	/* -----------------------------------------------------
	 * [Getter / Setter]
	 * ----------------------------------------------------- */
	public AuthenticationData getAuthData() {
		return mAuthData;
	}

	public String getOldDeviceInfo() {
		return mOldDeviceInfo;
	}

	public void setAuthData(AuthenticationData authData) {
		this.mAuthData = authData;
	}

	public void setOldDeviceInfo(String oldDeviceInfo) {
		this.mOldDeviceInfo = oldDeviceInfo;
	}
}
