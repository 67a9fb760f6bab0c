/*
 * Parcelable request with no payload of its own. The Context constructor sets
 * OdaCheckEligibilityResponse as the reply class, and parceling is left wholly to OdaRequest.
 */
package com.samsung.oda.lib.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class OdaCheckEligibilityRequest extends OdaRequest {

	private OdaCheckEligibilityRequest(Parcel in) {
		super(in);
	}
	
	public OdaCheckEligibilityRequest(Context context)
	{
		super(context);
		super.setResponseClass(OdaCheckEligibilityResponse.class);
	}
	
	@Override
	public int describeContents() {
		
		return 0;
	}

	/**
	 * Required by Parcelable; it rebuilds the request through the private Parcel constructor, and
	 * newArray backs Parcel's array reads.
	 */
	public static final Parcelable.Creator<OdaCheckEligibilityRequest> CREATOR
			= new Parcelable.Creator<OdaCheckEligibilityRequest>() {
		public OdaCheckEligibilityRequest createFromParcel(Parcel in) {
			return new OdaCheckEligibilityRequest(in);
		}	 
		
		public OdaCheckEligibilityRequest[] newArray(int size) {
			return new OdaCheckEligibilityRequest[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// No extra fields, so the write side stays in step with the private constructor, which
		// reads only via super(in).
		super.writeToParcel(dest, flags);
		
	}
}
