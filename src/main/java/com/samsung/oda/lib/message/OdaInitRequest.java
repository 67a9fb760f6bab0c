/*
 * Carries an initialization request across processes: which subscription type is wanted, the
 * target and source SIM slots, operator data and an optional target-device string. Callers build
 * it through one of the typed constructors, each of which chains through the Context constructor
 * and so fixes OdaInitResponse as the expected reply type. The fields are written after the
 * OdaRequest fields and read back in the same order. isValidRequest checks the slots against the
 * subscription type and then inspects the operator's entitlement settings, returning false at the
 * first failed check.
 */
package com.samsung.oda.lib.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.samsung.oda.lib.message.data.OdaOperatorInfo;
import com.samsung.oda.lib.message.data.SubscriptionType;

public class OdaInitRequest extends OdaRequest {

    /**
     * Android uses this creator to rebuild an OdaInitRequest, rather than a plain OdaRequest, from
     * a parcel by calling the private parcel constructor.
     */
    public static final Parcelable.Creator<OdaInitRequest> CREATOR
            = new Parcelable.Creator<OdaInitRequest>() {
        public OdaInitRequest createFromParcel(Parcel in) {
            return new OdaInitRequest(in);
        }

        public OdaInitRequest[] newArray(int size) {
            return new OdaInitRequest[size];
        }
    };

    //==============================================================================================
    // Instance variables
    //==============================================================================================

    /**
     * from {@link SubscriptionType}
     */
    private SubscriptionType mSubscriptionType;

    /**
     * sim slot id of target device
     */
    private int mTargetSimSlot = -1;

    /**
     * sim slot id of source device
     */
    private int mSourceSimSlot = -1;

    /**
     * additional info of operator
     */
    private OdaOperatorInfo mOdaOperatorInfo;

    /**
     * Only the six-argument constructor sets this; the other constructors leave it null, and a
     * null string crosses the parcel as null.
     */
    private String mTargetDeviceInfo;

    //==============================================================================================
    // Parcels
    //==============================================================================================

    private OdaInitRequest(Parcel in) {
        // The base and OdaRequest fields come first because writeToParcel writes them first
        // through super; every read below must follow the exact write order.
        super(in);

        // valueOf turns the stored constant name back into the enum, so a name that is not a
        // SubscriptionType constant throws IllegalArgumentException.
        mSubscriptionType = SubscriptionType.valueOf(in.readString());
        mTargetSimSlot = in.readInt();
        mSourceSimSlot = in.readInt();
        // The OdaOperatorInfo class loader lets readParcelable resolve the class name that
        // writeParcelable recorded.
        mOdaOperatorInfo = in.readParcelable(OdaOperatorInfo.class.getClassLoader());
        mTargetDeviceInfo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        // The enum crosses as its name() string, which the parcel constructor turns back with
        // valueOf.
        out.writeString(mSubscriptionType.name());
        out.writeInt(mTargetSimSlot);
        out.writeInt(mSourceSimSlot);
        out.writeParcelable(mOdaOperatorInfo, flags);
        out.writeString(mTargetDeviceInfo);
    }

    //==============================================================================================
    // Constructors
    //==============================================================================================

    public OdaInitRequest(Context context) {
        super(context);
        // Every typed constructor below calls this(context), so each of them gets OdaInitResponse
        // as its response class.
        super.setResponseClass(OdaInitResponse.class);
    }

    public OdaInitRequest(Context context, final SubscriptionType subscriptionType, final OdaOperatorInfo odaOperatorInfo,
            final int targetSimSlot) {
        this(context);
        mSubscriptionType = subscriptionType;
        mTargetSimSlot = targetSimSlot;
        // -1 is the same "not set" value as the field default; isValidRequest treats any negative
        // slot as unset.
        mSourceSimSlot = -1;
        mOdaOperatorInfo = odaOperatorInfo;
        mTargetDeviceInfo = null;
    }

    public OdaInitRequest(Context context, final SubscriptionType subscriptionType, final OdaOperatorInfo odaOperatorInfo,
            final int targetSimSlot, final int sourceSimSlot) {
        this(context);
        mSubscriptionType = subscriptionType;
        mTargetSimSlot = targetSimSlot;
        mSourceSimSlot = sourceSimSlot;
        mOdaOperatorInfo = odaOperatorInfo;
        mTargetDeviceInfo = null;
    }

    public OdaInitRequest(Context context, final SubscriptionType subscriptionType, final OdaOperatorInfo odaOperatorInfo,
                          final int targetSimSlot, final int sourceSimSlot, final String targetDeviceInfo) {
        this(context);
        mSubscriptionType = subscriptionType;
        mTargetSimSlot = targetSimSlot;
        mSourceSimSlot = sourceSimSlot;
        mOdaOperatorInfo = odaOperatorInfo;
        mTargetDeviceInfo = targetDeviceInfo;
    }

    //==============================================================================================
    // Basic Methods
    //==============================================================================================

    public boolean isValidRequest() {
        // TargetSimSlot CHECK
        if (mTargetSimSlot < 0 &&
                mSubscriptionType != SubscriptionType.REMOTE_AKA_AUTH &&
                mSubscriptionType != SubscriptionType.D2D_TRANSFER_AKA &&
                mSubscriptionType != SubscriptionType.D2D_TRANSFER_TEMP_TOKEN &&
                mSubscriptionType != SubscriptionType.D2D_MVS_AUTH &&
                mSubscriptionType != SubscriptionType.D2D_MVS_TRANSFER &&
                mSubscriptionType != SubscriptionType.UPDATE_SUBSCRIPTION) {
            // Reached when the target slot is negative and the type is none of the six exempt
            // types; for example DIGITALIZED_SIM with targetSimSlot -1 fails here.
            Log.e(TAG, "targetSimSlot is not set");
            return false;
        }

        // SourceSimSlot CHECK
        if ((mSubscriptionType == SubscriptionType.DIGITALIZED_SIM ||
                mSubscriptionType == SubscriptionType.ADDITIONAL_SUBSCRIPTION_BY_AKA ||
                mSubscriptionType == SubscriptionType.REMOTE_AKA_AUTH ||
                mSubscriptionType == SubscriptionType.UPDATE_SUBSCRIPTION)&&
                mSourceSimSlot < 0) {
            // Only the four listed types need a source slot; for example REMOTE_AKA_AUTH with both
            // slots at -1 skips the target check because it is exempt, then fails here.
            Log.e(TAG, "sourceSimSlot is not set");
            return false;
        }

        // OdaOperatorInfo CHECK
        if (mOdaOperatorInfo == null) {
            Log.e(TAG, "odaOperatorInfo is null");
            return false;

        } else if ((mOdaOperatorInfo.getSelectedEsSetting() == null)
                && ((mOdaOperatorInfo.getEntitlementServerSettings() == null)
                || (mOdaOperatorInfo.getEntitlementServerSettings().isEmpty()))) {
            // Fails only when there is neither a selected setting nor a non-empty settings list;
            // either one alone is enough to pass.
            Log.e(TAG, "EntitlementServerSetting is null");

            return false;
        } else {
            if( mOdaOperatorInfo.getSelectedEsSetting() != null &&
                mOdaOperatorInfo.getSelectedEsSetting().getEntitlementUrl() != null &&
                mOdaOperatorInfo.getSelectedEsSetting().getEntitlementUrl().startsWith("http://") ) {
                Log.e(TAG, "http connection is not allowed");
                return false;
            }

            // Only the first list entry is tested; the null and empty checks come before get(0) so
            // that a request with only a selected setting does not throw.
            if ( mOdaOperatorInfo.getEntitlementServerSettings() != null &&
                !mOdaOperatorInfo.getEntitlementServerSettings().isEmpty() &&
                mOdaOperatorInfo.getEntitlementServerSettings().get(0) != null &&
                mOdaOperatorInfo.getEntitlementServerSettings().get(0).getEntitlementUrl() != null &&
                mOdaOperatorInfo.getEntitlementServerSettings().get(0).getEntitlementUrl().startsWith("http://")) {
                Log.e(TAG, "http connection is not allowed");
                return false;
            }
        }

        // Each failed check above logs under TAG and returns false rather than throwing.
        return true;
    }

    //==============================================================================================
    // Getters
    //==============================================================================================

    public SubscriptionType getSubscriptionType() {
        return mSubscriptionType;
    }

    /**
     * Returns -1 when no slot was given.
     */
    public int getTargetSimSlot() {
        return mTargetSimSlot;
    }

    public int getSourceSimSlot() {
        return mSourceSimSlot;
    }

    public OdaOperatorInfo getOdaOperatorInfo() {
        return mOdaOperatorInfo;
    }

    public String getTargetDeviceInfo() {
        return mTargetDeviceInfo;
    }
}
