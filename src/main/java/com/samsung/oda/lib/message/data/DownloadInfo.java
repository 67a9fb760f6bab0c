/*
 * Holds the details of one profile download as four nullable strings: activation code, ICCID,
 * signed command code and SM-DP address. It travels by Java serialization, not Parcelable. All
 * four fields start null, and setters fill them. The signed command code can be set but has no
 * getter here.
 */
package com.samsung.oda.lib.message.data;

import java.io.Serializable;

public class DownloadInfo implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 10020001L;

	/**
	 * Field names are part of the default serialized form, so renaming one breaks reading older
	 * streams.
	 */
	private String ProfileActivationCode;

	private String ProfileIccid;

	private String ProfileSignedCommandCode;

	private String ProfileSmdpAddress;

	public String getActivationCode() {
		return ProfileActivationCode;
	}

	public String getProfileIccid() {
		return ProfileIccid;
	}

	public String getProfileSmdpAddress() {
		return ProfileSmdpAddress;
	}

	public void setActivationCode(String activationCode) {
		ProfileActivationCode = activationCode;
	}

	public void setProfileIccid(String profileIccid) {
		ProfileIccid = profileIccid;
	}

	public void setProfileSignedCommandCode(String profileSignedCommandCode) {
		ProfileSignedCommandCode = profileSignedCommandCode;
	}

	public void setProfileSmdpAddress(String profileSmdpAddress) {
		ProfileSmdpAddress = profileSmdpAddress;
	}

	public DownloadInfo() {
		ProfileSmdpAddress = null;
		ProfileActivationCode = null;
		ProfileIccid = null;
		ProfileSignedCommandCode = null;
	}
}
