/*
 * Describes an error from the entitlement server: an int error code, an optional message, and the
 * int code of the API call that failed. It is filled through setters and passed between processes
 * as a Parcelable. The parcel order is API code, then error code, then message. This differs from
 * the field declaration order, but the read and write sides match.
 */
package com.samsung.oda.lib.message.data;

import android.os.Parcel;
import android.os.Parcelable;

public class EsErrorCode implements Parcelable {
	private int mEsErrorCode;
	private String mEsErrorString;
	private int mEsApiCode;

	/* -----------------------------------------------------
	 * [Getter / Setter]
	 * ----------------------------------------------------- */
	public int getEsErrCode() {
		return mEsErrorCode;
	}

	public String getEsErrorString() {
		return mEsErrorString;
	}

	public int getEsApiCode() {
		return mEsApiCode;
	}

	public void setEsErrCode(int esErrorCode) {
		this.mEsErrorCode = esErrorCode;
	}

	public void setEsErrorString(String esErrorString) {
		this.mEsErrorString = esErrorString;
	}

	public void setEsApiCode(int esApiCode) {
		this.mEsApiCode = esApiCode;
	}

	/* -----------------------------------------------------
	 * [Parcelable]
	 * ----------------------------------------------------- */
	public static final Parcelable.Creator<EsErrorCode> CREATOR = new Parcelable.Creator<EsErrorCode>() {
		public EsErrorCode createFromParcel(Parcel in) {
			return new EsErrorCode(in);
		}

		public EsErrorCode[] newArray(int size) {
			return new EsErrorCode[size];
		}
	};

	/**
	 * -1 marks both codes as unset. This differs from EsApiCode.NONE, which is 0, so "never set"
	 * can be told apart from "no API".
	 */
	public EsErrorCode() {
		mEsErrorCode = -1;
		mEsErrorString = null;
		mEsApiCode = -1;
	}

	/**
	 * The read order is API code, error code, message, which mirrors writeToParcel rather than the
	 * field order. Changing one side alone would swap the two ints.
	 */
	private EsErrorCode(Parcel in) {
		mEsApiCode = in.readInt();
		mEsErrorCode = in.readInt();
		mEsErrorString = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mEsApiCode);
		dest.writeInt(mEsErrorCode);
		dest.writeString(mEsErrorString);
	}
}
