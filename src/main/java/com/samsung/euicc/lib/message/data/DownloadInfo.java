/*
 * Holds the strings a profile download needs: the SM-DP+ address, activation code, ICCID and
 * signed command code, each null until set. It is passed by Java serialization rather than as a
 * Parcel.
 */
package com.samsung.euicc.lib.message.data;

import java.io.Serializable;

/**
 * 프로파일 다운로드 진행을 위해 필요한 정보를 저장
 */
public class DownloadInfo implements Serializable {
    private String mProfileSmdpAddress = null;
    private String mActivationCode = null;
    private String mProfileIccid = null;
    private String mProfileSignedCommandCode = null;

    public String getActivationCode() {
        return mActivationCode;
    }

    public String getProfileSmdpAddress() {
        return mProfileSmdpAddress;
    }

    public void setActivationCode(String activationCode) {
        this.mActivationCode = activationCode;
    }

    /**
     * ICCID and signed command code have setters only; no getter here returns them.
     */
    public void setProfileIccid(String profileIccid) {
        this.mProfileIccid = profileIccid;
    }

    public void setProfileSignedCommandCode(String profileSignedCommandCode) {
        this.mProfileSignedCommandCode = profileSignedCommandCode;
    }

    public void setProfileSmdpAddress(String profileSmdpAddress) {
        this.mProfileSmdpAddress = profileSmdpAddress;
    }
}
