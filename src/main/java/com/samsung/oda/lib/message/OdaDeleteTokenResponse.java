/*
 * Empty reply to OdaDeleteTokenRequest; with no fields of its own, its parcel form is just what
 * OdaResponse writes and reads.
 */
package com.samsung.oda.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

public class OdaDeleteTokenResponse extends OdaResponse {
	private OdaDeleteTokenResponse(Parcel in) {
		super(in);
	}
	public OdaDeleteTokenResponse() {
		super();
	}
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Rebuilds the reply through the private Parcel constructor; newArray serves Parcel's array
	 * reads.
	 */
	public static final Parcelable.Creator<OdaDeleteTokenResponse> CREATOR
			= new Parcelable.Creator<OdaDeleteTokenResponse>() {
		public OdaDeleteTokenResponse createFromParcel(Parcel in) {
			return new OdaDeleteTokenResponse(in);
		}	 
		
		public OdaDeleteTokenResponse[] newArray(int size) {
			return new OdaDeleteTokenResponse[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}
}
