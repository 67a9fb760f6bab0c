// Stand-in for Play services' com.google.android.gms.esim.ProfileInfo (not in any served artifact):
// one profile of a transfer. The constructor takes ProfileInfoCreator's fields in its order; the
// getters are the names the project's callers use, each reading the field at that position.
package com.google.android.gms.esim;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ProfileInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ProfileInfo> CREATOR = new ProfileInfoCreator();

    private final String iccId;
    private final int state;
    private final int carrierId;
    private final int profileType;
    private final String carrierName;
    private final String nickName;
    private final int subscriptionId;
    private final String msisdn;
    private final String policyRules;
    private final int ownerGroup;

    public ProfileInfo(String iccId, int state, int carrierId, int profileType, String carrierName,
            String nickName, int subscriptionId, String msisdn, String policyRules, int ownerGroup) {
        this.iccId = iccId;
        this.state = state;
        this.carrierId = carrierId;
        this.profileType = profileType;
        this.carrierName = carrierName;
        this.nickName = nickName;
        this.subscriptionId = subscriptionId;
        this.msisdn = msisdn;
        this.policyRules = policyRules;
        this.ownerGroup = ownerGroup;
    }

    public String getProfileIccId() {
        return iccId;
    }

    public int getProfileState() {
        return state;
    }

    public int getCarrierId() {
        return carrierId;
    }

    public int getProfileType() {
        return profileType;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public String getProfileNickName() {
        return nickName;
    }

    public int getSubscriptionId() {
        return subscriptionId;
    }

    public String getProfileMsisdn() {
        return msisdn;
    }

    @Override
    public String toString() {
        return "ProfileInfo: [" + carrierName + ", state " + state + "]";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, iccId, false);
        SafeParcelWriter.writeInt(parcel, 2, state);
        SafeParcelWriter.writeInt(parcel, 3, carrierId);
        SafeParcelWriter.writeInt(parcel, 4, profileType);
        SafeParcelWriter.writeString(parcel, 5, carrierName, false);
        SafeParcelWriter.writeString(parcel, 6, nickName, false);
        SafeParcelWriter.writeInt(parcel, 7, subscriptionId);
        SafeParcelWriter.writeString(parcel, 8, msisdn, false);
        SafeParcelWriter.writeString(parcel, 9, policyRules, false);
        SafeParcelWriter.writeInt(parcel, 10, ownerGroup);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
