/*
 * Empty reply to OdaDisconnectRequest; with no fields of its own, its parcel form is just what
 * OdaResponse writes and reads.
 */
package com.samsung.oda.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

public class OdaDisconnectResponse extends OdaResponse {
	private OdaDisconnectResponse(Parcel in) {
		super(in);
	}
	public OdaDisconnectResponse() {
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
	public static final Parcelable.Creator<OdaDisconnectResponse> CREATOR
			= new Parcelable.Creator<OdaDisconnectResponse>() {
		public OdaDisconnectResponse createFromParcel(Parcel in) {
			return new OdaDisconnectResponse(in);
		}	 
		
		public OdaDisconnectResponse[] newArray(int size) {
			return new OdaDisconnectResponse[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}
}
