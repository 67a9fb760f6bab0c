/*
 * Parcelable request with no payload of its own. Built from a Context, it names
 * OdaDeleteTokenResponse as its reply class, and only OdaRequest's data is parceled.
 */
package com.samsung.oda.lib.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class OdaDeleteTokenRequest extends OdaRequest {

	private OdaDeleteTokenRequest(Parcel in) {
		super(in);
	}
	
	public OdaDeleteTokenRequest(Context context)
	{
		super(context);
		super.setResponseClass(OdaDeleteTokenResponse.class);
	}
	
	@Override
	public int describeContents() {
		
		return 0;
	}

	/**
	 * Parcel uses this CREATOR to rebuild the request through the private Parcel constructor.
	 */
	public static final Parcelable.Creator<OdaDeleteTokenRequest> CREATOR
			= new Parcelable.Creator<OdaDeleteTokenRequest>() {
		public OdaDeleteTokenRequest createFromParcel(Parcel in) {
			return new OdaDeleteTokenRequest(in);
		}	 
		
		public OdaDeleteTokenRequest[] newArray(int size) {
			return new OdaDeleteTokenRequest[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes nothing beyond the superclass, in step with the private constructor that reads
		// only through super(in).
		super.writeToParcel(dest, flags);
		
	}
}
