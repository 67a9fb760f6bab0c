/*
 * Parcelable request with no payload of its own. Built from a Context, it names
 * OdaDisconnectResponse as its reply class, and only OdaRequest's data is parceled.
 */
package com.samsung.oda.lib.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class OdaDisconnectRequest extends OdaRequest {

	private OdaDisconnectRequest(Parcel in) {
		super(in);
	}
	
	public OdaDisconnectRequest(Context context)
	{
		super(context);
		super.setResponseClass(OdaDisconnectResponse.class);
	}
	
	@Override
	public int describeContents() {
		
		return 0;
	}

	/**
	 * Parcel uses this CREATOR to rebuild the request through the private Parcel constructor.
	 */
	public static final Parcelable.Creator<OdaDisconnectRequest> CREATOR
			= new Parcelable.Creator<OdaDisconnectRequest>() {
		public OdaDisconnectRequest createFromParcel(Parcel in) {
			return new OdaDisconnectRequest(in);
		}	 
		
		public OdaDisconnectRequest[] newArray(int size) {
			return new OdaDisconnectRequest[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes nothing beyond the superclass, in step with the private constructor that reads
		// only through super(in).
		super.writeToParcel(dest, flags);
		
	}
}
