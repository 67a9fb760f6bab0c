/*
 * Empty reply to OdaCancelRequest; it adds no fields, so its parcel form is exactly what
 * OdaResponse writes and reads.
 */
package com.samsung.oda.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

public class OdaCancelResponse extends OdaResponse {

	private OdaCancelResponse(Parcel in) {
		super(in);
	}
	
	public OdaCancelResponse()
	{
		super();
	}

	@Override
	public int describeContents() {
		
		return 0;
	}

	public static final Parcelable.Creator<OdaCancelResponse> CREATOR
			= new Parcelable.Creator<OdaCancelResponse>() {
		public OdaCancelResponse createFromParcel(Parcel in) {
			return new OdaCancelResponse(in);
		}	 
		
		public OdaCancelResponse[] newArray(int size) {
			return new OdaCancelResponse[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Nothing follows the superclass data, so the private constructor must not read anything
		// more either.
		super.writeToParcel(dest, flags);
		
	}
}
