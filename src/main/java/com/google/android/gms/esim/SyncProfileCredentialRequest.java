/*
 * Holds a request type, an iccId and an activation code as an immutable SafeParcelable. Instances
 * come from the public constructor or from the nested Builder. writeToParcel writes ids 1 to 3,
 * and SyncProfileCredentialRequestCreator reads them back into the same constructor.
 */
package com.google.android.gms.esim;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class SyncProfileCredentialRequest extends AbstractSafeParcelable {

    private final int requestType;
    private final String iccId;
    private final String activationCode;

    public static final Parcelable.Creator<SyncProfileCredentialRequest> CREATOR = new SyncProfileCredentialRequestCreator();

    /**
     * Mutable builder whose setters return this for chaining. Unset fields default to 0 or null,
     * and each call to build makes a new request from the current values.
     */
    public final static class Builder {

        private int requestType;
        private String iccId;
        private String activationCode;

        public SyncProfileCredentialRequest build() {
            return new SyncProfileCredentialRequest(requestType, iccId, activationCode);
        }

        public Builder setActivationCode(String activationCode) {
            this.activationCode = activationCode;
            return this;
        }

        public Builder setIccId(String iccId) {
            this.iccId = iccId;
            return this;
        }

        public Builder setRequestType(int requestType) {
            this.requestType = requestType;
            return this;
        }
    }

    /**
     * Stores the values as given with no checks, so null strings and any int request type are
     * accepted.
     */
    public SyncProfileCredentialRequest(int requestType, String iccId, String activationCode) {
        this.requestType = requestType;
        this.iccId = iccId;
        this.activationCode = activationCode;
    }

    @Override
    public final String toString() {
        int requestType = this.requestType;
        String iccId = this.iccId;
        String activationCode = this.activationCode;

        return "SyncProfileCredentialRequest: "
                + "[requestType: "
                + requestType + ", iccId:" + iccId + ", activationCode:" + activationCode + "]";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int objectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // Ids 1 to 3 must match the cases in SyncProfileCredentialRequestCreator. Because the flag
        // is false, a null iccId or activationCode is left out of the parcel and decodes back as
        // null.
        SafeParcelWriter.writeInt(parcel, 1, requestType);
        SafeParcelWriter.writeString(parcel, 2, iccId, false);
        SafeParcelWriter.writeString(parcel, 3, activationCode, false);
        SafeParcelWriter.finishObjectHeader(parcel, objectHeader);
    }

    public final int getRequestType() {
        return this.requestType;
    }

    public final String getActivationCode() {
        return this.activationCode;
    }

    public final String getIccId() {
        return this.iccId;
    }
}
