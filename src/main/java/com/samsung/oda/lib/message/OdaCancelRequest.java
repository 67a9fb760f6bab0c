/*
 * Parcelable request with no fields of its own. Built from a Context, it names OdaCancelResponse
 * as its reply class, and everything it sends is written and read by OdaRequest.
 */
package com.samsung.oda.lib.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class OdaCancelRequest extends OdaRequest {

	private OdaCancelRequest(Parcel in) {
		super(in);
	}
	
	public OdaCancelRequest(Context context)
	{
		super(context);
		super.setResponseClass(OdaCancelResponse.class);
	}
	
	@Override
	public int describeContents() {
		
		return 0;
	}

	/**
	 * Parcel finds this static CREATOR to rebuild the request through the private Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<OdaCancelRequest> CREATOR
			= new Parcelable.Creator<OdaCancelRequest>() {
		public OdaCancelRequest createFromParcel(Parcel in) {
			return new OdaCancelRequest(in);
		}	 
		
		public OdaCancelRequest[] newArray(int size) {
			return new OdaCancelRequest[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Nothing is added after the superclass data, which matches the private constructor
		// reading only through super(in).
		super.writeToParcel(dest, flags);
		
	}
}
