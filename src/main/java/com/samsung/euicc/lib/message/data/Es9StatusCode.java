/*
 * Holds the five status strings sent to a server to report an error: status, subject code, reason
 * code, subject identifier and message. It moves them between processes as a Parcel. Each field is
 * a plain String with a getter and setter, and the Parcel constructor and writeToParcel share one
 * fixed order.
 */
package com.samsung.euicc.lib.message.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 에러 결과 값 전송을 위해 서버로 보낼 때 사용
 */
public class Es9StatusCode implements Parcelable {
        private String mStatus;
        private String mSubjectCode;
        private String mReasonCode;
        private String mSubjectIdentifier;
        private String mMessage;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Fills every field with an empty string, so getters return "" rather than null until a
         * setter runs.
         */
        public Es9StatusCode() {
            this.mStatus = "";
            this.mSubjectCode = "";
            this.mReasonCode = "";
            this.mSubjectIdentifier = "";
            this.mMessage = "";
        }

        /**
         * Leaves mStatus unset, so it stays null until setStatus is called, unlike the empty
         * strings of the default constructor.
         */
        public Es9StatusCode(String subjectCode, String reasonCode, String subjectIdentifier, String message) {
            this.mSubjectCode = subjectCode;
            this.mReasonCode = reasonCode;
            this.mSubjectIdentifier = subjectIdentifier;
            this.mMessage = message;
        }

        /**
         * Reads status, subject code, reason code, subject identifier, then message, the order
         * writeToParcel writes; a null field written with writeString comes back as null.
         */
        private Es9StatusCode(Parcel in) {
            mStatus = in.readString();
            mSubjectCode = in.readString();
            mReasonCode = in.readString();
            mSubjectIdentifier = in.readString();
            mMessage = in.readString();
        }

        public String getMessage() {
            return mMessage;
        }

        public String getReasonCode() {
            return mReasonCode;
        }

        public String getStatus() {
            return mStatus;
        }

        public String getSubjectCode() {
            return mSubjectCode;
        }

        public String getSubjectIdentifier() {
            return mSubjectIdentifier;
        }

        public void setMessage(String mMessage) {
            this.mMessage = mMessage;
        }

        public void setReasonCode(String mReasonCode) {
            this.mReasonCode = mReasonCode;
        }

        public void setStatus(String mStatus) {
            this.mStatus = mStatus;
        }

        public void setSubjectCode(String mSubjectCode) {
            this.mSubjectCode = mSubjectCode;
        }

        public void setSubjectIdentifier(String mSubjectIdentifier) {
            this.mSubjectIdentifier = mSubjectIdentifier;
        }

        public static final Creator<Es9StatusCode> CREATOR = new Creator<Es9StatusCode>() {
            @Override
            public Es9StatusCode createFromParcel(Parcel in) {
                return new Es9StatusCode(in);
            }

            @Override
            public Es9StatusCode[] newArray(int size) {
                return new Es9StatusCode[size];
            }
        };

        /**
         * A new field must be inserted at the same place here and in the Parcel constructor, or
         * every later field will be read shifted.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mStatus);
            dest.writeString(mSubjectCode);
            dest.writeString(mReasonCode);
            dest.writeString(mSubjectIdentifier);
            dest.writeString(mMessage);
        }
}
