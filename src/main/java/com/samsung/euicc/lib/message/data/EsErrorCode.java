/*
 * Carries an API name, an error code and an error string between processes as a Parcel, with
 * setters to fill it and getters to read it back.
 */
package com.samsung.euicc.lib.message.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 에러와 관련된 정보(API 이름, 에러 코드, 에러 문자열)를 보내기 위해 사용
 */
public class EsErrorCode implements Parcelable {
    /**
     * Fields have package access, so other classes in this package can read or set them without
     * the accessors.
     */
    String mApiName;
    String mErrCode;
    String mErrString;

    @Override
    public int describeContents() {
        return 0;
    }

    public String getApiName() {
        return mApiName;
    }

    public String getErrCode() {return mErrCode;}

    public String getErrString() {
        return mErrString;
    }

    public void setApiName(String mApiName) {
        this.mApiName = mApiName;
    }

    public void setErrCode(String mErrCode) {
        this.mErrCode = mErrCode;
    }

    public void setErrString(String mErrString) {
        this.mErrString = mErrString;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mApiName);
        dest.writeString(mErrCode);
        dest.writeString(mErrString);
    }

    public static final Creator<EsErrorCode> CREATOR = new Creator<EsErrorCode>() {
        @Override
        public EsErrorCode createFromParcel(Parcel in) {
            return new EsErrorCode(in);
        }

        @Override
        public EsErrorCode[] newArray(int size) {
            return new EsErrorCode[size];
        }
    };

    /**
     * Leaves all three fields null until the setters are called.
     */
    public EsErrorCode() {

    }

    /**
     * Reads API name, error code, then error string, the order writeToParcel uses.
     */
    private EsErrorCode(Parcel in) {
        mApiName = in.readString();
        mErrCode = in.readString();
        mErrString = in.readString();
    }
}
