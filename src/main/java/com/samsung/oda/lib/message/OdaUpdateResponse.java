/*
 * Reply to the update request. It adds no fields of its own, so its whole parcel form is the base
 * response data, and CREATOR rebuilds it from that alone.
 */
package com.samsung.oda.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

public class OdaUpdateResponse extends OdaResponse {

	public OdaUpdateResponse() {
	}

	/* -----------------------------------------------------
	 * [Parcelable]
	 * ----------------------------------------------------- */
	public static final Parcelable.Creator<OdaUpdateResponse> CREATOR = new Parcelable.Creator<OdaUpdateResponse>() {
		public OdaUpdateResponse createFromParcel(Parcel in) {
			return new OdaUpdateResponse(in);
		}

		public OdaUpdateResponse[] newArray(int size) {
			return new OdaUpdateResponse[size];
		}
	};

	private OdaUpdateResponse(Parcel in) {
		// Nothing beyond the base fields is read, matching writeToParcel, which adds nothing
		// either.
		super(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}
}
