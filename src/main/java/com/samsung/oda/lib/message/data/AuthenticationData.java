/*
 * Carries the values used by one authentication attempt as five nullable strings: an OpenID
 * redirect URL, an SMS-OTP number and code, a remote auth token and a temp token. The first three
 * are set only by a constructor. The two tokens start null and are filled in later through
 * setters. The object crosses processes as a Parcelable, and writeToParcel and the Parcel
 * constructor must keep the same order of the five strings.
 */
package com.samsung.oda.lib.message.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthenticationData implements Parcelable {
	private String mOpenIdRedirectUrl;
	private String mSmsOtpMsisdn;
	private String mSmsOtpCode;
	private String mRemoteAuthToken;
	private String mTempToken;

	public String getOpenIdRedirectUrl() {
		return mOpenIdRedirectUrl;
	}

	public String getSmsOtpMsisdn() {
		return mSmsOtpMsisdn;
	}

	public String getSmsOtpCode() {
		return mSmsOtpCode;
	}

	public String getRemoteAuthToken() {
		return mRemoteAuthToken;
	}

	public String getTempToken() {
		return mTempToken;
	}

	public void setRemoteAuthToken(String remoteAuthToken) {
		this.mRemoteAuthToken = remoteAuthToken;
	}

	public void setTempToken(String tempToken) {
		this.mTempToken = tempToken;
	}

	/**
	 * Every field is null, so an empty object can be marshalled and read back as five nulls.
	 */
	public AuthenticationData() {
		mOpenIdRedirectUrl = null;
		mSmsOtpMsisdn = null;
		mSmsOtpCode = null;
		mRemoteAuthToken = null;
		mTempToken = null;
	}

	/**
	 * Tokens start null and are added later with setRemoteAuthToken or setTempToken. No setters
	 * exist for the three values passed here.
	 */
	public AuthenticationData(String openIdRedirectUrl, String smsOtpMsisdn, String smsOtpCode) {
		this.mOpenIdRedirectUrl = openIdRedirectUrl;
		this.mSmsOtpMsisdn = smsOtpMsisdn;
		this.mSmsOtpCode = smsOtpCode;
		this.mRemoteAuthToken = null;
		this.mTempToken = null;
	}

	/* -----------------------------------------------------
	 * [Parcelable]
	 * ----------------------------------------------------- */
	public static final Parcelable.Creator<AuthenticationData> CREATOR = new Parcelable.Creator<AuthenticationData>() {
		public AuthenticationData createFromParcel(Parcel in) {
			return new AuthenticationData(in);
		}

		public AuthenticationData[] newArray(int size) {
			return new AuthenticationData[size];
		}
	};

	/**
	 * The read order must stay OpenID URL, MSISDN, OTP code, remote token, temp token. Swapping
	 * any two would silently put the values in the wrong fields.
	 */
	private AuthenticationData(Parcel in) {
		mOpenIdRedirectUrl = in.readString();
		mSmsOtpMsisdn = in.readString();
		mSmsOtpCode = in.readString();
		mRemoteAuthToken = in.readString();
		mTempToken = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the contract that the Parcel constructor reads back.
		dest.writeString(mOpenIdRedirectUrl);
		dest.writeString(mSmsOtpMsisdn);
		dest.writeString(mSmsOtpCode);
		dest.writeString(mRemoteAuthToken);
		dest.writeString(mTempToken);
	}
}
