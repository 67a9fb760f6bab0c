/*
 * Builds an update request and names OdaUpdateResponse as the type of its reply. The only field it
 * adds is an installed ICCID string, which is marshalled after the base request fields. Callers
 * build it with a Context, with or without the ICCID, and CREATOR rebuilds it from a parcel.
 */
package com.samsung.oda.lib.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class OdaUpdateRequest extends OdaRequest {
	private String mInstalledIccid;

	public String getInstalledIccid() {
		return mInstalledIccid;
	}

	/* ----------------------------------------
	 * [Constructor / Parcelable]
	 * ---------------------------------------- */
	public OdaUpdateRequest(Context context) {
		super(context);
		// Registers the expected reply type through the base class so the matching response can be
		// created later.
		super.setResponseClass(OdaUpdateResponse.class);
	}

	public OdaUpdateRequest(Context context, String mInstalledIccid) {
		// Chains to the one-argument constructor so the response class is always set, even when an
		// ICCID is supplied.
		this(context);
		this.mInstalledIccid = mInstalledIccid;
	}

	private OdaUpdateRequest(Parcel in) {
		// Reads the base fields first, then the ICCID, mirroring writeToParcel. A null ICCID is
		// written and read back as null.
		super(in);
		mInstalledIccid = in.readString();
	}

	public static final Parcelable.Creator<OdaUpdateRequest> CREATOR = new Parcelable.Creator<OdaUpdateRequest>() {
		public OdaUpdateRequest createFromParcel(Parcel in) {
			return new OdaUpdateRequest(in);
		}

		public OdaUpdateRequest[] newArray(int size) {
			return new OdaUpdateRequest[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mInstalledIccid);
	}
}
