/*
 * Describes one profile download request. The profile source is either a DownloadableSubscription
 * built from an activation code or a default SM-DP address URL. The request also holds an int
 * method code and optional metadata, user consent, a transaction id and SM-DP auth info, which are
 * attached by chained setters. Every public constructor goes through the private
 * Context-and-method constructor, which names ProfileDownloadResponse as the reply type. The whole
 * object crosses a Parcel after the superclass fields, in a fixed order that the Parcel
 * constructor reads back field by field.
 */
package com.samsung.euicc.lib.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.euicc.DownloadableSubscription;
import android.text.TextUtils;

import com.samsung.euicc.lib.message.data.ProfileMetaData;

import java.net.URL;

public class ProfileDownloadRequest extends Request {
    private DownloadableSubscription mDownloadableSubscription;

    private URL mDefaultSmDpAddress;

    private ProfileMetaData mProfileMetadata;

    private UserConsentResponse mUserConsent;

    private String mTransactionId;

    private SmdpAuthInfo mSmdpAuthInfo;

    /**
     * Final, so the method code is fixed at construction and the setters cannot change it.
     */
    private final int mMethod;

    /**
     * Int codes for how the download was started. The numbers are not contiguous, and the code is
     * what travels in the Parcel.
     */
    public static class Method {
        public static final int ANDROID_API = 5;
        public static final int ANDROID_DS = 31;
        public static final int CARRIER_APP = 20;
        public static final int DELAYED_DOWNLOAD = 14;
        public static final int MANUAL = 3;
        public static final int NANO_TRANSFER = 10;
        public static final int NEW_SUBSCRIPTION = 11;
        public static final int OPENID_TRANSFER = 12;
        public static final int QR_ETC = 2;
        public static final int QR_SIM = 1;
        public static final int SAMSUNG_DS = 30;
        public static final int SMS_OTP_TRANSFER = 13;
        public static final int SM_DS = 4;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public URL getDefaultSmDpAddress() {
        return this.mDefaultSmDpAddress;
    }

    public DownloadableSubscription getDownloadableSubscription() {
        return this.mDownloadableSubscription;
    }

    /**
     * Returns null when no subscription is held, for example when the request was built from a
     * URL.
     */
    public String getEncodedActivationCode() {
        DownloadableSubscription downloadableSubscription = this.mDownloadableSubscription;
        return downloadableSubscription == null ? null : downloadableSubscription.getEncodedActivationCode();
    }

    public int getMethod() {
        return this.mMethod;
    }

    public ProfileMetaData getProfileMetadata() {
        return this.mProfileMetadata;
    }

    public SmdpAuthInfo getSmdpAuthInfo() {
        return this.mSmdpAuthInfo;
    }

    public String getTransactionId() {
        return this.mTransactionId;
    }

    public UserConsentResponse getUserConsent() {
        return this.mUserConsent;
    }

    /**
     * Each setter returns this so optional parts can be chained after a constructor.
     */
    public ProfileDownloadRequest setProfileMetadata(ProfileMetaData profileMetaData) {
        this.mProfileMetadata = profileMetaData;
        return this;
    }

    public ProfileDownloadRequest setSmdpAuthInfo(SmdpAuthInfo smdpAuthInfo) {
        this.mSmdpAuthInfo = smdpAuthInfo;
        return this;
    }

    public ProfileDownloadRequest setTransactionId(String transactionId) {
        this.mTransactionId = transactionId;
        return this;
    }

    public ProfileDownloadRequest setUserConsent(UserConsentResponse userConsentResponse) {
        this.mUserConsent = userConsentResponse;
        return this;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // The Parcelables and the URL, which is Serializable, go in this exact order. The Parcel
        // constructor reads each one with the matching class loader, and a null entry is written
        // and read back as null.
        parcel.writeParcelable(this.mDownloadableSubscription, i);
        parcel.writeSerializable(this.mDefaultSmDpAddress);
        parcel.writeParcelable(this.mProfileMetadata, i);
        parcel.writeParcelable(this.mUserConsent, i);
        parcel.writeString(this.mTransactionId);
        parcel.writeParcelable(this.mSmdpAuthInfo, i);
        parcel.writeInt(this.mMethod);
    }

    /**
     * Clearing both sources here means each public constructor sets at most one of them.
     */
    private ProfileDownloadRequest(Context context, int method) {
        super(context);
        super.setResponseClass(ProfileDownloadResponse.class);
        this.mDownloadableSubscription = null;
        this.mDefaultSmDpAddress = null;
        this.mMethod = method;
    }

    public ProfileDownloadRequest(String activationCode, Context context, int method) {
        // An empty or null activation code yields no subscription. Otherwise the code is wrapped
        // by DownloadableSubscription.forActivationCode.
        this(TextUtils.isEmpty(activationCode) ? null : DownloadableSubscription.forActivationCode(activationCode), context, method);
    }

    public ProfileDownloadRequest(DownloadableSubscription downloadableSubscription, Context context, int method) {
        this(context, method);
        this.mDownloadableSubscription = downloadableSubscription;
        this.mDefaultSmDpAddress = null;
    }

    public ProfileDownloadRequest(URL url, Context context) {
        // Uses method 1, the value of Method.QR_SIM.
        this(url, context, 1);
    }

    public ProfileDownloadRequest(URL url, Context context, int method) {
        this(context, method);
        // Only the URL is set here, so getEncodedActivationCode returns null for this form.
        this.mDownloadableSubscription = null;
        this.mDefaultSmDpAddress = url;
    }

    private ProfileDownloadRequest(Parcel parcel) {
        super(parcel);
        this.mDownloadableSubscription = (DownloadableSubscription) parcel.readParcelable(DownloadableSubscription.class.getClassLoader());
        this.mDefaultSmDpAddress = (URL) parcel.readSerializable();
        this.mProfileMetadata = (ProfileMetaData) parcel.readParcelable(ProfileMetaData.class.getClassLoader());
        this.mUserConsent = (UserConsentResponse) parcel.readParcelable(UserConsentResponse.class.getClassLoader());
        this.mTransactionId = parcel.readString();
        this.mSmdpAuthInfo = (SmdpAuthInfo) parcel.readParcelable(SmdpAuthInfo.class.getClassLoader());
        // The method code is read last, matching its place at the end of writeToParcel.
        this.mMethod = parcel.readInt();
    }

    public static final Parcelable.Creator<ProfileDownloadRequest> CREATOR = new Parcelable.Creator<ProfileDownloadRequest>() {
        @Override // android.os.Parcelable.Creator
        public ProfileDownloadRequest createFromParcel(Parcel parcel) {
            return new ProfileDownloadRequest(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ProfileDownloadRequest[] newArray(int size) {
            return new ProfileDownloadRequest[size];
        }
    };

}
